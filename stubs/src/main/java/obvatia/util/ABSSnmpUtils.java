/*
 * Plain stand-in for the ABSSolute SNMP monitoring agent (obvatia.util.ABSSnmpUtils; an agent that reports to
 * network-management stations is not rebuilt). The timer polls the servlet's state and self test once a minute
 * and writes them to the log, which is what a monitoring station would read.
 */
package obvatia.util;

import java.util.EnumMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public class ABSSnmpUtils {

    private static final Map<AbsSnmpAgentType, Timer> TIMERS = new EnumMap<>(AbsSnmpAgentType.class);

    private ABSSnmpUtils() {
    }

    public static synchronized Timer createAndScheduleSNMPTimer(AbsSnmpAgentType type, Object[] args) {
        IAbsSnmpEnabledServlet servlet = (IAbsSnmpEnabledServlet) args[0];
        Timer timer = new Timer("snmp-" + type, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.getLogger("obvatia.snmp").fine(type + " " + servlet.getWebServerName() + " state=" + servlet.getState()
                        + " selfTest=" + servlet.getSelfTestStatus());
            }
        }, 60_000L, 60_000L);
        TIMERS.put(type, timer);
        return timer;
    }

    public static synchronized void stopSNMPAgent(AbsSnmpAgentType type) {
        Timer timer = TIMERS.remove(type);
        if (timer != null) {
            timer.cancel();
        }
    }
}

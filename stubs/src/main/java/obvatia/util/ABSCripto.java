/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSCripto (not served by any registry).
 */
package obvatia.util;

import java.io.Serializable;

public class ABSCripto implements Serializable {
    private static final long serialVersionUID = 1L;

}

/*
 * Stand-in for the ABSSolute client library class obvatia.util.PrintAppendixesReportsUtils (not served by any registry).
 */
package obvatia.util;

import java.io.Serializable;

public class PrintAppendixesReportsUtils implements Serializable {
    private static final long serialVersionUID = 1L;


    // TODO constructor (<nulltype>)
}

/*
 * Plain stand-in for the menu component of the commercial PrimeFaces Spark layout
 * (org.primefaces.spark.component.menu.SparkMenu; not served by any registry): a PrimeFaces menu holding the
 * portal's menu model.
 */
package org.primefaces.spark.component.menu;

import org.primefaces.component.menu.Menu;

public class SparkMenu extends Menu {
}

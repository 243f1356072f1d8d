package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

/** The controller of the demo menu dialog WebMenuTest, for the menu tests: it opens the change e-mail page. */
@AbsMainPage("/pages/changeemail")
public class MenuTestAction extends AbstractMenuItemController {

    private static final long serialVersionUID = 1L;
}

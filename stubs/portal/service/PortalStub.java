/*
 * Stand-in for the portal's Portal service (PortalUtil): the members the module, ThemeDisplay and
 * the models call, computed from the data file.
 */
package portal.service;

public class PortalStub {

}

/*
 * Holds a logged-on user's login name, name, email and permissions value.
 */
package Abacus;

public class LogonUser
{
    public String LoginName;
    public String Name;
    public String Email;
    public long Permissions;
}

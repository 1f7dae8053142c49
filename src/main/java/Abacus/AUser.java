/*
 * Holds a user's identity and login fields; Clone builds a new user with the same values, and Copy
 * writes this user's values into an existing one.
 */
package Abacus;

public class AUser 
{
    public AUser() {
        this.Name = ""; this.Password = ""; 
        this.PIN = ""; this.Email = ""; 
        this.Dctl = 0; this.CardID = "";
        this.Domain = "";
    }
    /**
     * Static, so one value is shared by every AUser.
     */
    public static boolean ENCRYPTED = false;
    /**
     * Sets only Name and PIN; the other strings stay null and Dctl zero, unlike the no-argument
     * constructor, which sets the other strings empty.
     */
    public AUser(String name, String pin) {
        Name = name;
        PIN = pin;
    }
    public AUser(String name) {
        Name = name;
    }
    public String toString() {
        return this.Name;
    }
    /**
     * The new user gets the same string references, and ID is copied as well.
     */
    public AUser Clone() {
        AUser newUser = new AUser();
        newUser.ID = this.ID;
        newUser.Name = this.Name;
        newUser.Password = this.Password;
        newUser.PIN = this.PIN;
        newUser.Email = this.Email;
        newUser.Dctl = this.Dctl;
        newUser.CardID = this.CardID;
        newUser.Domain = this.Domain;
        return newUser;
    }
    
    /**
     * Copies from this user into newUser, overwriting all eight of its fields; newUser must not be
     * null.
     */
    public void Copy(AUser newUser) {
        newUser.ID = this.ID;
        newUser.Name = this.Name;
        newUser.Password = this.Password;
        newUser.PIN = this.PIN;
        newUser.Email = this.Email;
        newUser.Dctl = this.Dctl;
        newUser.CardID = this.CardID;
        newUser.Domain = this.Domain;
    }
    
    public String ID;
    public String Name;
    public String Password;
    public String PIN;
    public String Email;
    public long Dctl;
    public String CardID;
    public String Domain;
    
}

/**
 * Holds four print settings as strings, each starting as "Default".
 */
public class PrintOptions {
	String Color;
	String Duplex;
	String Staple;
	String Copies;
	
	PrintOptions() {
		Color = "Default";
		Duplex = "Default";
		Staple = "Default";
		Copies = "Default";
	}
}

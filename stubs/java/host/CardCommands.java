/* Part of the device host, a stand-in for the copier that runs the xlet: a card held to its prox reader. Not the real device. */
package host;

import usbhost.VirtualUsbServices;

/** card DIGITS: the reader sends the card's number to whoever reads it. */
public class CardCommands implements Command {
	public String run(String[] words) throws Exception {
		if (words.length < 2)
			return "usage: card DIGITS";
		return VirtualUsbServices.card(words[1]);
	}
}

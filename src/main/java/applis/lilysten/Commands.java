/*
 * Takes a command number with its feature frames; the method body is empty.
 */
package applis.lilysten;

public class Commands {
	public void associates(int command, float[][] data){
	}
}

/*
 * Holds one public, mutable, process-wide boolean flag that starts as true.
 */
package update;

public class Cache {
	public static boolean check = true;	
}

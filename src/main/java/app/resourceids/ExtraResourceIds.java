/*
 * Groups three int constants, which the compiler inlines wherever they are referenced.
 */
package app.resourceids;

// Further resource identifiers.
public abstract class ExtraResourceIds {
	public final static int a = 2131427350;
	
	public final static int b = 2131427351;
	
	public final static int c = 2131427360;
	
}

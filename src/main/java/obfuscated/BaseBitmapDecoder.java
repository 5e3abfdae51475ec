/*
 * Empty abstract base type that declares no members or behavior.
 */
package obfuscated;

public abstract class BaseBitmapDecoder {}

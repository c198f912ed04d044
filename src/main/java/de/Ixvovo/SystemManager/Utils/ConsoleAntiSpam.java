/*
 * Declares an empty class with no fields or methods.
 */
package de.Ixvovo.SystemManager.Utils;

public class ConsoleAntiSpam {
}

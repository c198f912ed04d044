/*
 * Declares an empty class with no members in the files package.
 */
package de.Ixvovo.SystemManager.Utils.console.webservice.files;

public class webfiles {

}

/*
 * Looks up an Attribute in a result by its name.
 */
package edu.cmu.aura.service;

public interface ResultRow {
	Attribute getAttrib (String attribName);
}

/*
 * Holds no state or behavior; it has only a public no-argument constructor.
 */
package edu.cmu.aura.service.query.util;

public class AttribValParser {

	public AttribValParser() {
	}
}

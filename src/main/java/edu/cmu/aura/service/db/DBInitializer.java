package edu.cmu.aura.service.db;

import org.w3c.dom.Element;

/**
 * This interface should be implemented by classes which get called to initialize a database.
 */
public interface DBInitializer {
    /**
     * Initializes a service object with data and updaters.
     *
     * @param db        database to initialize
     * @param configElt xml element from the config file containing parameters
     */
    public void initialize(Database db, Element configElt);
}

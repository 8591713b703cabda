/*
 * Shared single instance holding one public object ID, zero until a caller sets it.
 */
package com.rennotec.parameter;

public class ObjectInfoParameters {
    private static ObjectInfoParameters instance = new ObjectInfoParameters();

    public int objectID;
        
    private ObjectInfoParameters(){};
    public static ObjectInfoParameters getInstance(){
        return instance;
    }
    
}

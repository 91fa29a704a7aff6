/*
 * Holds one eagerly created Test instance in a private static field.
 */
package com.rockerhieu.emojicon;

public class Test {
    
    private static Test sInstance = new Test();
   
}

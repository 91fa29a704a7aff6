/*
 * Copies an object graph by writing it to an in-memory object stream and reading it back, so every
 * object it reaches must be serializable.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Deep copies of serializable objects. */
public class CloneUtil {

    /** a deep copy of the object (through serialization), null when it can't be copied */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneTo(T src) {
        if (null == src) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object stream is closed before its bytes are taken, so all buffered data reaches
            // them.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(src);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (Exception e) {
            LogUtil.e("clone of " + src.getClass().getName() + " failed: " + e);
            return null;
        }
    }
}

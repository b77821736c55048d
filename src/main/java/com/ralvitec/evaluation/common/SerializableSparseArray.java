/*
 * SparseArray made Java-serializable by writing its entries as an Object array of two-element
 * key/value pairs and rebuilding them on read. The stored values must themselves be serializable
 * or writeObject fails.
 */
package com.ralvitec.evaluation.common;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableSparseArray<E> extends SparseArray<E> implements Serializable {


    private static final long serialVersionUID = 824056059663678000L;

    public SerializableSparseArray() {
        super();
    }

    public SerializableSparseArray(int capacity) {
        super(capacity);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {


        Object[] objs = (Object[]) in.readObject();

        // Pairs are appended from last to first; append on a key below the current maximum falls
        // back to a sorted put, so the rebuilt array is still key-ordered.
        for (int i = objs.length - 1; i >= 0; i--) {
            Object[] pairs = (Object[]) objs[i];

            append((Integer) pairs[0], (E) pairs[1]);
        }

    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        Object[] objs = new Object[size()];

        for (int i = objs.length - 1; i >= 0; i--) {
            Object[] pairs = new Object[2];
            pairs[0] = keyAt(i);
            pairs[1] = valueAt(i);
            objs[i] = pairs;
        }
        out.writeObject(objs);

    }
}

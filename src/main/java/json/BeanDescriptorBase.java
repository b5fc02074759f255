/*
 * Passes its SerializerArrays and TypeCache straight to DeserializationContext; the nested Default
 * is the concrete form.
 */
package json;

import databind.DeserializationContext;

public abstract class BeanDescriptorBase extends DeserializationContext {

    protected BeanDescriptorBase(SerializerArrays intr, TypeCache cache) {
        super(intr, cache);
    }

    /*
    /**********************************************************************
    /* Implementation(s)
    /**********************************************************************
     */

    public final static class Default extends BeanDescriptorBase {
        public Default(SerializerArrays intr)
        {
            // Default always passes a null cache to the parent.
            super(intr, null);
        }
    }
}

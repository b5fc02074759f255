package config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so the annotation can be read through reflection while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TypingSettings
{
    /**
     * Type of typing to use.
     */
    public enum TypingMode {            
        DYNAMIC,
        STATIC,
        DEFAULT_TYPING
    }
    /**
     * Enumeration of values used for defining inclusion criteria for serialized
     * properties.
     */
    enum Inclusion
    {
        ALWAYS,
        
        NON_NULL,
        
        NON_DEFAULT,
        
        NON_EMPTY,
        
        DEFAULT_INCLUSION
    }
}

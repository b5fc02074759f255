package config.mapper;

/**
 * Options for setters, accepted by MapperSettings.
 */
public interface SetterOptions {
}

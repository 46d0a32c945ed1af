package com.norvarel.framework.update.basic;

/**
 * Base of the update settings; UpdateBuilder holds them.
 */
public class BaseUpdateConfig {
}

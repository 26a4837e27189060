package io.dcloud.uniplugin;

/**
 * Tag data of a reader module.
 */
public class UhfInfo {
}

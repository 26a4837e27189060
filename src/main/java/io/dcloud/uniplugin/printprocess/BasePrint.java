package io.dcloud.uniplugin.printprocess;

/**
 * A print job of a module.
 */
public abstract class BasePrint {
}

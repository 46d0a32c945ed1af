/*
 * Wraps a PopManager as a Runnable so that its stored dialog configuration can be loaded on
 * another thread.
 */
package com.norvarel.cydarex.pop;

final class ConfigLoader implements Runnable {
  private final PopManager manager;
  private ConfigLoader(PopManager manager) {
    this.manager = manager;
  }
  public static Runnable create(PopManager manager) {
    return new ConfigLoader(manager);
  }
  @Override public void run() {
    manager.loadConfig();
  }
}

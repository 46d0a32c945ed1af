/*
 * Plain mutable holder for one package name, left null until assigned.
 */
package app.config;

public class PackageConfig {
    public String packageName;
}

/*
 * Stand-in for Fabric's Kit (not served by the registries here): a service that Fabric.with starts.
 */
package io.fabric.sdk.android;

/**
 * Declares no abstract methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}

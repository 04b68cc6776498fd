package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's module base class, which no registry serves. The runtime
 * finds a module's @UniJSMethod methods and calls them from JavaScript; this base holds nothing
 * the project's modules use.
 */
public abstract class UniModule {
}

package com.Tallelor;

/**
 * Holds no members or state; nothing in this class runs at runtime.
 */
public final class SampleApplication_ComponentTreeDeps {}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.beltetra.cpu.booster.process;

public class EmptyProcessStub {}

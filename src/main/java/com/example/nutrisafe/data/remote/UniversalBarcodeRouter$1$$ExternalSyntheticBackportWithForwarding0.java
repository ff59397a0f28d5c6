package com.example.nutrisafe.data.remote;

/**
 * Declares an empty final class that holds no state or behavior.
 */
public final class UniversalBarcodeRouter$1$$ExternalSyntheticBackportWithForwarding0 {
}

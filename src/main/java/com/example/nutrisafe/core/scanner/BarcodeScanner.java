/*
 * Stores a lifecycle owner, a camera preview view and a callback that receives a detected barcode
 * as a string; the constructor only keeps these three references.
 */
package com.example.nutrisafe.core.scanner;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

public class BarcodeScanner {

    private final LifecycleOwner owner;
    private final PreviewView previewView;
    private final BarcodeCallback callback;

    public interface BarcodeCallback {
        void onBarcodeDetected(String barcode);
    }

    public BarcodeScanner(LifecycleOwner owner, PreviewView previewView, BarcodeCallback callback) {
        this.owner = owner;
        this.previewView = previewView;
        this.callback = callback;
    }
}

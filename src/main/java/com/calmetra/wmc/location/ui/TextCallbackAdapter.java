package com.calmetra.wmc.location.ui;

import com.calmetra.wmc.components.TextSubmitListener;

/**
 * Forwards the submitted text to the location fragment's search
 */
class TextCallbackAdapter implements TextSubmitListener {

    final LocationFragment owner;

    TextCallbackAdapter(LocationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onText(String text) {
        owner.performSearch(text);
    }
}

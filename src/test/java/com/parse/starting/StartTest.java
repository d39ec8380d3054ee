/*
 * Checks that a fresh launch opens the introduction and that the backend then receives an event
 * carrying an at field.
 */
package com.parse.starting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import host.OnPhone;

import org.junit.Test;

public class StartTest extends OnPhone {

    @Test
    public void firstStartOpensTheIntroductionAndTellsTheBackend() {
        start(ParseStarterProjectActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals("IntroScreenActivity", nextScreen());
        idleUntil(() -> !backend.events.isEmpty());
        assertTrue(backend.events.get(0).has("at"));
    }
}

/*
 * Checks TypingStatusTracker, which watches typingStatRef/<member>/<chatId> for each member it is
 * given and reports through TypingListener. The test writes states straight to those paths, then
 * compares the listener calls in order, including after stop().
 */
package com.pritelor.chat.utils;

import static com.pritelor.chat.TestSupport.ME;
import static com.pritelor.chat.TestSupport.user;
import static org.junit.Assert.assertEquals;

import com.pritelor.chat.TestSupport;
import com.pritelor.chat.model.realms.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypingStatusTrackerTest {

    @Test
    public void reportsWhoeverStillTypesAndStopsWatching() {
        TestSupport.signIn();
        final List<String> calls = new ArrayList<>();
        // Watches ann, ben and the signed-in user ME in chat "g".
        TypingStatusTracker tracker = new TypingStatusTracker(
                Arrays.asList(user("ann", "Ann"), user("ben", "Ben"), user(ME, "Me")), "g",
                new TypingStatusTracker.TypingListener() {
                    @Override
                    public void updateTypingState(int typingState, String chatId, User user) {
                        calls.add(chatId + ":" + user.getUserName() + ":" + typingState);
                    }

                    @Override
                    public void clearTypingState(String chatId) {
                        calls.add(chatId + ":clear");
                    }
                });
        // ME's own state produces no call.
        FirebaseRefs.typingStatRef.child(ME).child("g").setValue(1);
        FirebaseRefs.typingStatRef.child("ann").child("g").setValue(1);
        FirebaseRefs.typingStatRef.child("ben").child("g").setValue(2);
        // Ben dropping to 0 while Ann still has 1 reports Ann again instead of clearing. Ann's
        // removal then leaves nobody typing, which gives the single clear call.
        FirebaseRefs.typingStatRef.child("ben").child("g").setValue(0);
        FirebaseRefs.typingStatRef.child("ann").child("g").setValue(null);
        // A different chat id under Ann is ignored.
        FirebaseRefs.typingStatRef.child("ann").child("other").setValue(1);
        tracker.stop();
        // After stop(), writes reach the listener no more.
        FirebaseRefs.typingStatRef.child("ann").child("g").setValue(1);
        assertEquals(Arrays.asList("g:Ann:1", "g:Ben:2", "g:Ann:1", "g:clear"), calls);
    }
}

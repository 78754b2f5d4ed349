/*
 * Builds and drives the panel functions of one open chat. The constructor instantiates every
 * registered class that applies to the conversation type, fills its fields, sorts the instances by
 * getOrder and numbers them. onClick then finds its target through reflection, and
 * onActivityResult finds it through that number.
 */
package cn.talravia.kit.conversation.ext.core;

import android.content.Intent;
import android.view.View;

import cn.talravia.kit.annotation.ExtContextMenuItem;
import cn.talravia.kit.conversation.ConversationActivity;
import cn.talravia.kit.conversation.func.CameraFunc;
import cn.talravia.kit.conversation.func.ImportantFunc;
import cn.talravia.kit.conversation.func.LocationFunc;
import cn.talravia.kit.conversation.func.SolitaireFunc;
import cn.talravia.kit.conversation.func.UrgentMsgFunc;
import cn.talravia.kit.viewmodel.MessageViewModel;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.Conversation.ConversationType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The registry of the "+" panel's functions, each with the conversation types it shows in (none
 * listed: all), and one chat's instances of them in getOrder order.
 */
public class ChatFunctions {
    /**
     * Each row is a ChatFunction class followed by the conversation types it is limited to. A
     * class needs a public no-argument constructor for newInstance.
     */
    private static final Object[][] REGISTERED = {
            {CameraFunc.class},
            {LocationFunc.class},
            {SolitaireFunc.class, ConversationType.Group},
            {UrgentMsgFunc.class, ConversationType.Single},
            {ImportantFunc.class},
    };

    public final List<ChatFunction> functions = new ArrayList<>();

    public ChatFunctions(ConversationActivity activity, Conversation conversation, MessageViewModel messageViewModel) {
        for (Object[] entry : REGISTERED) {
            // In a Single chat, SolitaireFunc's row lists only Group and is skipped, while
            // UrgentMsgFunc's row is kept. Rows with just the class always pass.
            if (entry.length > 1 && !Arrays.asList(entry).contains(conversation.type)) {
                continue;
            }
            try {
                ChatFunction function = (ChatFunction) ((Class<?>) entry[0]).newInstance();
                function.activity = activity;
                function.conversation = conversation;
                function.extState = ConversationExtState.of(conversation);
                function.messageViewModel = messageViewModel;
                functions.add(function);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // List.sort is stable, so functions with equal order, 100 by default, keep their
        // REGISTERED order.
        functions.sort(Comparator.comparingInt(ChatFunction::getOrder));
        // Indexes are set after sorting because they encode result routing; renumbering later
        // would send results to the wrong function.
        for (int i = 0; i < functions.size(); i++) {
            functions.get(i).index = i;
        }
    }

    /** A tap on the function's entry: runs its @ExtContextMenuItem method. */
    public void onClick(ChatFunction function, View view) {
        // getMethods lists public methods only, in no fixed order, so the annotated method must be
        // public and a function should mark just one. The method must accept (View, Conversation).
        // Without such a method, the tap does nothing.
        for (Method method : function.getClass().getMethods()) {
            if (method.isAnnotationPresent(ExtContextMenuItem.class)) {
                try {
                    method.invoke(function, view, function.conversation);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }

    /** Hands a result to the function that started the activity (see ChatFunction.startActivityForResult). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses ChatFunction's packing: 773 >> 8 = 3, and minus 1 gives index 2; 773 & 0xff
        // gives back 5. Codes below 256 give index -1 and are ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < functions.size()) {
            functions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}

// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): the emoji manager. Its emoji set is the small
// one shipped beside the stand-in (resources com/ixdetec/bqmmsdk/emoji: index.txt plus PNG small emoji
// and GIF big emoji); images are copied to the app's cache folder on first use.
package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static final String SET = "/com/ixdetec/bqmmsdk/emoji/";
    private static final BQMM INSTANCE = new BQMM();

    private List<Emoji> emojis;
    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private BQMMSendButton sendButton;
    private boolean showEmojiInEditView;
    private boolean manualClear;
    private IBqmmSendMessageListener listener;

    public static BQMM getInstance() {
        return INSTANCE;
    }

    public void setEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * The send button hands the edit view's text to the listener as a mixed message, then clears
     * the edit view unless manual clearing was asked for.
     */
    public void setSendButton(BQMMSendButton sendButton) {
        this.sendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView == null) {
                    return;
                }
                String text = editView.getText().toString();
                List<Object> mixed;
                try {
                    mixed = BQMMMessageHelper.parseMixedMsg(text, getEmojis(v.getContext()));
                } catch (IOException e) {
                    mixed = new ArrayList<>();
                    mixed.add(text);
                }
                boolean hasEmoji = false;
                for (Object o : mixed) {
                    hasEmoji |= o instanceof Emoji;
                }
                if (listener != null) {
                    listener.onSendMixedMessage(mixed, hasEmoji);
                }
                if (!manualClear) {
                    editView.setText("");
                }
            }
        });
    }

    /** true: small emoji put into the edit view show as their image; false: as their code. */
    public void setBQMMEditType(boolean showEmoji) {
        this.showEmojiInEditView = showEmoji;
    }

    public void setIsManualClearBQMMEditView(boolean manualClear) {
        this.manualClear = manualClear;
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        this.listener = listener;
    }

    /** Fills the keyboard with the emoji set. */
    public void load() {
        if (keyboard == null) {
            return;
        }
        try {
            keyboard.setEmojis(getEmojis(keyboard.getContext()));
        } catch (IOException e) {
            keyboard.setEmojis(new ArrayList<Emoji>());
        }
    }

    /** Lets go of the views and the listener given to this manager. */
    public void destory() {
        if (sendButton != null) {
            sendButton.setOnClickListener(null);
        }
        editView = null;
        keyboard = null;
        sendButton = null;
        listener = null;
    }

    public void fetchSmallEmojiByCodeList(Context context, List<String> codes, IFetchEmojisByCodeListCallback callback) {
        fetch(context, codes, callback);
    }

    public void fetchBigEmojiByCodeList(Context context, List<String> codes, IFetchEmojisByCodeListCallback callback) {
        fetch(context, codes, callback);
    }

    /** Looks the codes up on a worker thread; the callback runs there too. Unknown codes are left out. */
    private void fetch(final Context context, final List<String> codes, final IFetchEmojisByCodeListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Emoji> found = new ArrayList<>();
                try {
                    List<Emoji> all = getEmojis(context);
                    for (String code : codes) {
                        for (Emoji emoji : all) {
                            if (emoji.getEmoCode().equals(code)) {
                                found.add(emoji);
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(found);
            }
        }).start();
    }

    /**
     * A key of the keyboard was tapped: a big emoji (GIF) is sent as a face, a small one is put
     * into the edit view as "[code]".
     */
    public void onEmojiClicked(Emoji emoji) {
        if (emoji.getMainImage().endsWith(".gif")) {
            if (listener != null) {
                listener.onSendFace(emoji);
            }
            return;
        }
        if (editView == null) {
            return;
        }
        String code = "[" + emoji.getEmoCode() + "]";
        Editable text = editView.getText();
        int start = Math.max(editView.getSelectionStart(), 0);
        text.insert(start, code);
        if (showEmojiInEditView) {
            Bitmap bitmap = BitmapFactory.decodeFile(emoji.getPathofImage());
            if (bitmap != null) {
                int size = (int) (editView.getTextSize() * 1.3f);
                BitmapDrawable drawable = new BitmapDrawable(editView.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), start, start + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The shipped set, read once; each image is copied to the cache folder so it has a local path. */
    public synchronized List<Emoji> getEmojis(Context context) throws IOException {
        if (emojis != null) {
            return emojis;
        }
        InputStream index = BQMM.class.getResourceAsStream(SET + "index.txt");
        if (index == null) {
            throw new IOException("emoji set not found");
        }
        File dir = new File(context.getCacheDir(), "bqmm");
        dir.mkdirs();
        List<Emoji> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(index, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String[] parts = line.split("\t");
                File file = new File(dir, parts[3]);
                if (!file.exists()) {
                    copy(SET + parts[3], file);
                }
                list.add(new Emoji(parts[0], parts[2], "file://" + file.getAbsolutePath(), file.getAbsolutePath()));
            }
        }
        emojis = list;
        return emojis;
    }

    private static void copy(String resource, File target) throws IOException {
        try (InputStream in = BQMM.class.getResourceAsStream(resource);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("missing " + resource);
            }
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}

/*
 * Plays an animation-list resource frame by frame, setting one drawable at a time on an ImageView.
 * The XML is parsed on the caller's thread into (drawable id, duration) pairs. A runnable on the
 * main looper then shows each frame and reposts itself after that frame's duration.
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧播放 animation-list：每次只加载当前一帧，避免一次把所有大图读入内存。
 */
public class MyAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * 在主线程依次把各帧设到 target 上、按各帧时长切换；开始时运行 onStart，最后一帧的时长结束后运行 onComplete。
     * 读不出帧时直接运行 onStart 和 onComplete。
     */
    public static void animateRawManually(int animationListResId, final ImageView target,
                                          final Runnable onStart, final Runnable onComplete) {
        // 每帧为 {drawable 资源 id, 时长 ms}
        final List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = target.getResources().getXml(animationListResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // Missing attributes fall back to 0; a duration of 0 moves on to the next
                    // frame at once.
                    frames.add(new int[]{parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
                            parser.getAttributeIntValue(ANDROID_NS, "duration", 0)});
                }
            }
        } catch (XmlPullParserException | IOException e) {
            MyLog.i("动画读取失败：" + e);
        } finally {
            // The parser is closed whether or not parsing failed, and frames read before an error
            // are kept.
            parser.close();
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // Held in the runnable, so it persists across its reposts; -1 marks the first run.
            private int index = -1;

            @Override
            public void run() {
                if (index < 0 && onStart != null) {
                    onStart.run();
                }
                index++;
                if (index < frames.size()) {
                    target.setImageResource(frames.get(index)[0]);
                    // Example with durations 100 and 200: onStart and frame 0 run at once, frame 1
                    // shows at 100 ms, and onComplete runs at 300 ms.
                    handler.postDelayed(this, frames.get(index)[1]);
                } else if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }
}

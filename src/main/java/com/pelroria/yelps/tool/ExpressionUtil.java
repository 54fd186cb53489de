package com.pelroria.yelps.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.FaceNme;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情工具类。
 * <p>
 * A face travels in the chat text as its name between colons, e.g. ":smile:", with the names of
 * {@link FaceNme}. The pictures are PNG files in the assets folder, one per name:
 * assets/face/png/&lt;name&gt;.png (e.g. face/png/smile.png). A code whose picture is missing stays
 * plain text, so messages remain readable without the pictures.
 */
public class ExpressionUtil {

    private static final String TAG = "ExpressionUtil";

    /** 表情图片在 assets 中的目录 */
    private static final String FACE_ASSET_DIR = "face/png/";
    private static final String FACE_SUFFIX = ".png";

    /** 表情编码：冒号包围的表情名，如 ":smile:"、":+1:" */
    private static final Pattern FACE_PATTERN = Pattern.compile(":([a-z0-9_+\\-]+):");

    /** 表情在文字中的显示大小 */
    private static final int FACE_SIZE_DP = 20;

    /**
     * Filled from FaceNme on the first lookup and not refreshed afterwards.
     */
    private static Set<String> faceNames;
    /** Decoded pictures by name; a name mapped to null has no picture. Main thread only. */
    private static final Map<String, Bitmap> faceBitmaps = new HashMap<>();

    private ExpressionUtil() {
    }

    /**
     * 把文字中的表情编码替换为表情图片。A null content gives an empty builder; codes of unknown
     * names and codes without a picture are left as text.
     */
    public static SpannableStringBuilder prase(Context context, String content) {
        // The builder holds the whole text. Spans only mark the codes, so the text and its length
        // stay unchanged.
        SpannableStringBuilder sb = new SpannableStringBuilder(content == null ? "" : content);
        if (content == null || content.length() == 0 || context == null) {
            return sb;
        }
        Matcher matcher = FACE_PATTERN.matcher(content);
        int from = 0;
        // The search restarts at a chosen position instead of continuing the matcher, so a
        // rejected code can give back its closing colon.
        while (from < content.length() && matcher.find(from)) {
            String name = matcher.group(1);
            if (!isFaceName(name)) {
                // The closing colon may open the next code, as in "12:30:smile:".
                from = matcher.end() - 1;
                continue;
            }
            Drawable drawable = getFaceDrawable(context, name);
            // Without a picture the code is still consumed and stays as text.
            if (drawable != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed right next to the picture out of its span.
                sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = matcher.end();
        }
        return sb;
    }

    /**
     * 表情页数：每页 columns * rows 个表情，如 24 个一页时 24 个为 1 页，25 个为 2 页。
     */
    public static int getPagerCount(int count, int columns, int rows) {
        // E.g. 7 columns by 3 rows makes 21 per page, so 43 faces give (43 + 20) / 21 = 3 pages.
        int pageSize = columns * rows;
        // Zero or negative counts or sizes give no pages instead of a division by zero.
        if (count <= 0 || pageSize <= 0) {
            return 0;
        }
        return (count + pageSize - 1) / pageSize;
    }

    /**
     * 生成第 position 页（从 0 开始）的表情网格。Tapping a face puts its code at the cursor of
     * editText, replacing any selected text, and shows it there as the picture.
     * Uses layout face_gridview (a GridView with id chart_face_gv) for the page and face_image
     * (ImageView face_img, TextView face_text) for each cell.
     */
    public static View viewPagerItem(final Context context, int position, List<String> faces,
                                     int columns, int rows, final EditText editText) {
        View view = LayoutInflater.from(context).inflate(R.layout.face_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.chart_face_gv);
        int pageSize = columns * rows;
        // Clamped so that a position past the last page gives an empty grid instead of a subList
        // exception.
        int start = Math.min(position * pageSize, faces.size());
        int end = Math.min(start + pageSize, faces.size());
        // Copied, so the click listener reads the same list the adapter shows even if faces
        // changes later.
        final List<String> pageFaces = new ArrayList<>(faces.subList(start, end));
        gridView.setNumColumns(columns);
        gridView.setAdapter(new FaceGridAdapter(context, pageFaces));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                insertFace(context, editText, pageFaces.get(pos));
            }
        });
        return view;
    }

    /**
     * 在输入框光标处插入表情
     */
    private static void insertFace(Context context, EditText editText, String name) {
        if (editText == null) {
            return;
        }
        // The code goes in as text carrying its picture span, so the text sent keeps the ":name:"
        // form.
        SpannableStringBuilder face = prase(context, faceCode(name));
        Editable editable = editText.getText();
        // getSelectionStart is -1 when there is no cursor. That is treated as position 0.
        int selStart = Math.max(editText.getSelectionStart(), 0);
        int selEnd = Math.max(editText.getSelectionEnd(), 0);
        // The selection can run backwards, so the ends are ordered before replace.
        int from = Math.min(selStart, selEnd);
        int to = Math.max(selStart, selEnd);
        editable.replace(from, to, face);
        // The cursor goes after the inserted code, kept within the text length.
        editText.setSelection(Math.min(from + face.length(), editable.length()));
    }

    private static String faceCode(String name) {
        return ":" + name + ":";
    }

    private static boolean isFaceName(String name) {
        if (faceNames == null) {
            faceNames = new HashSet<>(FaceNme.getFaceNames());
        }
        return faceNames.contains(name);
    }

    /**
     * Reads the picture once from the assets and keeps it; null when the file is missing.
     */
    private static Bitmap getFaceBitmap(Context context, String name) {
        // containsKey, not get, so a name stored with null is not looked up again.
        if (faceBitmaps.containsKey(name)) {
            return faceBitmaps.get(name);
        }
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(FACE_ASSET_DIR + name + FACE_SUFFIX);
            // decodeStream also gives null for a file it cannot decode. That is kept like a
            // missing file.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "no picture for face " + name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Stored even when null, to remember the miss.
        faceBitmaps.put(name, bitmap);
        return bitmap;
    }

    private static Drawable getFaceDrawable(Context context, String name) {
        Bitmap bitmap = getFaceBitmap(context, name);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Each call makes a new drawable over the shared bitmap, so the bounds set here belong to
        // this span only.
        int size = DensityUtils.dp2px(context, FACE_SIZE_DP);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * 表情网格的适配器：一个格子一个表情，没有图片时显示表情编码。
     */
    private static class FaceGridAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> faces;

        FaceGridAdapter(Context context, List<String> faces) {
            this.context = context;
            this.faces = faces;
        }

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Object getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent with attach false, so the cell gets the grid's
                // layout params.
                convertView = LayoutInflater.from(context).inflate(R.layout.face_image, parent, false);
            }
            ImageView faceImg = (ImageView) convertView.findViewById(R.id.face_img);
            TextView faceText = (TextView) convertView.findViewById(R.id.face_text);
            String name = faces.get(position);
            Bitmap bitmap = getFaceBitmap(context, name);
            if (faceImg != null) {
                faceImg.setImageBitmap(bitmap);
                // Cells are recycled, so both visibilities are set every time.
                faceImg.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
            }
            if (faceText != null) {
                faceText.setText(faceCode(name));
                faceText.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
            }
            return convertView;
        }
    }
}

package com.lanvivik.android.create;

import android.content.Intent;
import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeTest {
    @Test public void probe() throws Exception {
        Store st = Host.reset().store;
        Host.signIn(1);
        st.photos.put("px", java.nio.file.Files.readAllBytes(Screens.jpeg(100, 100).toPath()));
        BodyItem b = new BodyItem(); b.type = ArticleBodyType.photo; b.photo = "px";
        st.article(301).body.add(b);
        ArticleDetailActivity d; synchronized (st) { d = (ArticleDetailActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("ARTICLE_ID", 301)); }
        System.out.println("DBG width after start " + d.findViewById(R.id.body_items_section_ll).getWidth() + " root " + d.getWindow().getDecorView().getWidth());
        Host.runFor(2000);
        System.out.println("DBG texts " + Host.texts(d));
    }
}

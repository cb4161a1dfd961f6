/*
 * Draws a stereo VR browser: a cube-map skybox, a page of up to six tiles showing folders or media
 * thumbnails, four menu buttons, a page-number bar, a gaze pointer and progress bars. The
 * constructor builds vertex and index buffers, fixed model matrices and bitmaps without touching
 * GL, onSurfaceCreated compiles three shader programs and creates textures, onNewFrame stores the
 * camera and head pose, and onDrawEye draws everything for one eye. Selection is by gaze:
 * updateSelection, called from onDrawEye, hit-tests item centres against the head view, counts
 * calls of steady gaze and then acts (switch to files, page, notify the listener or start a close
 * countdown). refreshBitmaps redraws the tile and index bitmaps whenever showingFolders,
 * pageOffset or mediaFiles change, and bitmapsReady gates tile drawing while it runs.
 */
package com.module.videoplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.module.videoplayer.R;
import com.module.videoplayer.data.FolderData;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.ShaderUtils;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.listener.MediaFileListener;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Stereo renderer for the VR browser: draws a skybox, folder/media tiles, menu buttons,
 * a page index and a gaze pointer.
 */
public class VrSceneRenderer implements GvrView.StereoRenderer {

    /**
     * Used for resource decoding in the constructor, refreshBitmaps and shader loading in
     * onSurfaceCreated.
     */
    private Context context;

    /**
     * Convenience constant.
     */
    private static final float[] originVector = {
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * The camera sits 0.01 in front of the origin looking at it, so it is effectively inside the
     * ±1 skybox cube; every cube vertex is between about 1 and 1.75 away, inside the 0.1 to 10
     * clip range below, as are the items at z = -3.6.
     */
    private static final float CAMERA_Z = 0.01f;
    private static final float Z_NEAR = 0.1f;
    private static final float Z_FAR = 10.0f;

    /**
     * Colour of the hover progress bar.
     */
    private static final float[] colorYellow = {
            0.99607843f, 0.90980392f, 0.0f, 1.0f
    };
    /**
     * Colour of the close progress bar.
     */
    private static final float[] colorGreen = {
            0.16470589f, 0.99607843f, 0.2f, 1.0f
    };
    /**
     * Colour of the progress bar outline.
     */
    private static final float[] colorBlue = {
            0.08235294f, 0.49411765f, 0.98431373f, 1.0f
    };

    /**
     * 8개 정점의 큐브 모형
     */
    private static final float[] cubeVertices = {
            -1.0f, 1.0f, 1.0f,      // 0.in L-T-R
            1.0f, 1.0f, 1.0f,       // 1.in R-T-R
            -1.0f, -1.0f, 1.0f,     // 2.in L-B-R
            1.0f, -1.0f, 1.0f,      // 3.in R-B-R
            -1.0f, 1.0f, -1.0f,     // 4.in L-T-L
            1.0f, 1.0f, -1.0f,      // 5.in R-T-L
            -1.0f, -1.0f, -1.0f,    // 6.in L-B-L
            1.0f, -1.0f, -1.0f,     // 7.in R-B-L
    };

    /**
     * Heights of the top and bottom tile rows; with 1x1 tiles the rows are 1.23 apart centre to
     * centre, leaving a 0.23 gap.
     */
    private static final float Z_POS_Y = 0.615f;
    private static final float Z_NEG_Y = -0.615f;
    /**
     * 간격 출발
     */
    private static final float Z_POS_X = -1.15f;
    /**
     * 간격 크기
     */
    private static final float Z_SIZ_X = 1.15f;


    /**
     * 정점으로 그리는 순서를 정한다는 것을 주의!
     */
    private static final short[] cubeIndices = {
            1, 3, 0, 0, 3, 2,
            4, 6, 5, 5, 6, 7,
            0, 2, 4, 4, 2, 6,
            5, 7, 1, 1, 7, 3,
            5, 1, 4, 4, 1, 0,
            6, 2, 7, 7, 2, 3
    };

    /**
     * Drawn as GL_TRIANGLE_FAN, these four indices form triangles (0,1,2) and (0,2,3); the
     * progress outline reuses them with GL_LINE_LOOP.
     */
    private final short[] quadIndices = {0, 1, 2, 3};
    /**
     * Vertex order is top-left, bottom-left, bottom-right, top-right, so t = 0 lands on the top
     * edge, matching the bitmap's first row as GLUtils.texImage2D uploads it; the image is not
     * flipped.
     */
    private final float[] quadTexCoords = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
    private static final float quadVertices[] = { -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f,  1.0f, 0.0f };
    /**
     * 1x1 quad used for every tile; with the 1.15 column spacing this leaves a 0.15 gap between
     * tiles.
     */
    private static final float halfQuadVertices[] = { -0.5f, 0.5f, 0.0f,
            -0.5f, -0.5f, 0.0f,
            0.5f, -0.5f, 0.0f,
            0.5f,  0.5f, 0.0f };
    /**
     * Pointer quad, 0.2 units square.
     */
    private static final float pointerQuadVertices[] = { -0.1f, 0.1f, 0.0f,
            -0.1f, -0.1f, 0.0f,
            0.1f, -0.1f,  0.0f,
            0.1f,  0.1f, 0.0f };
    /**
     * Progress bar 0.5 wide and 0.1 tall; the inner bar copies these twelve values and moves only
     * the right edge.
     */
    private static final float progressBarVertices[] = { -0.25f, 0.05f, 0.0f,
            -0.25f, -0.05f, 0.0f,
            0.25f, -0.05f,  0.0f,
            0.25f,  0.05f, 0.0f };
    /**
     * 0.5 square, used for menu buttons 0 and 1.
     */
    private static final float[] menuLargeVertices = { -0.25f, 0.25f, 0.0f,
            -0.25f, -0.25f, 0.0f,
            0.25f, -0.25f,  0.0f,
            0.25f,  0.25f, 0.0f };
    /**
     * 0.3 square, used for menu buttons 2 and 3.
     */
    private static final float[] menuSmallVertices = { -0.15f, 0.15f, 0.0f,
            -0.15f, -0.15f, 0.0f,
            0.15f, -0.15f,  0.0f,
            0.15f,  0.15f, 0.0f };
    /**
     * Page-index bar, 1.0 wide and 0.3 tall, sized to sit between the two small buttons at x = ±1.
     */
    private static final float indexBarVertices[] = { -0.5f, 0.15f, 0.0f,
            -0.5f, -0.15f, 0.0f,
            0.5f, -0.15f,  0.0f,
            0.5f,  0.15f, 0.0f };

    /**
     * Skybox cube geometry: eight corners and 36 indices, i.e. 12 triangles for six faces.
     */
    private FloatBuffer skyboxVertexBuffer;
    private ShortBuffer skyboxIndexBuffer;
    /**
     * Stays 0 if shader creation fails, in which case onSurfaceCreated returns before setting
     * anything else.
     */
    private int skyboxProgram;
    private int skyboxPositionLocation;
    private int skyboxMatrixLocation;
    private int skyboxTextureUnitLocation;
    /**
     * One textured program draws the tiles, menu buttons, index bar and pointer; only the bound
     * texture, matrix and position buffer change between them.
     */
    private int quadProgram;
    private int quadPositionLocation;
    private int quadFrameLocation;
    private int quadMatrixLocation;
    private int quadTextureUnitLocation;
    /**
     * Flat-colour program for the progress bars; the colour comes from a uniform, not a texture.
     */
    private int progressProgram;
    private int progressPositionLocation;
    private int progressMatrixLocation;
    private int progressColorLocation;
    private FloatBuffer quadVertexBuffer;
    private ShortBuffer quadIndexBuffer;
    private FloatBuffer quadTexCoordBuffer;
    private FloatBuffer texCoordBuffer;
    private int progressOuterTexture;
    private int progressInnerTexture;
    /**
     * One position buffer per menu button, indexed like menuModelMatrices, because buttons 0 and 1
     * are larger than 2 and 3.
     */
    private FloatBuffer[] menuBuffers;
    private ShortBuffer menuIndexBuffer2;
    private FloatBuffer indexVertexBuffer;
    private FloatBuffer indexTexCoordBuffer;
    private ShortBuffer indexElementBuffer;
    private FloatBuffer pointerVertexBuffer;
    private ShortBuffer pointerIndexBuffer;
    private FloatBuffer progressOuterBuffer;
    private ShortBuffer folderIndexBuffer;
    private int skyboxTexture;
    /**
     * A single texture is shared by all six tiles; onDrawEye re-uploads each tile's bitmap into it
     * just before drawing that tile. Menu, pointer and index textures are used the same way.
     */
    private int folderTexture;
    private int pointerTexture;
    private int menuTexture;
    private int indexTexture;

    /**
     * Scratch copy of progressBarVertices whose right-edge x values are rewritten every frame a
     * bar is drawn; a fresh direct buffer is then built from it.
     */
    private float[] progressInnerVertices = new float[12];
    private FloatBuffer progressInnerBuffer;

    /**
     * 모형 변환 용 변수
     */
    private float[] eyeViewMatrix = new float[16];
    /**
     * Fixed camera set in onNewFrame; combined with the per-eye view for world items and used
     * alone for head-locked items.
     */
    private float[] viewMatrix = new float[16];
    /**
     * Head pose for the current frame, used only by the gaze tests in updateSelection.
     */
    private float[] headViewMatrix = new float[16];
    /**
     * Perspective times camera without the eye view, so items drawn with it (pointer, progress
     * bars) stay at the same spot in front of the viewer as the head turns.
     */
    private float[] viewProjectionMatrix = new float[16];

    /**
     * Perspective times eye view times camera; every world item multiplies its model matrix onto
     * this.
     */
    private float[] mvpMatrix = new float[16];
    private float[] folderMvpMatrix = new float[16];
    private float[] pointerModelMatrix = new float[16];
    private float[] progressModelMatrix = new float[16];
    private float[] pointerMvpMatrix = new float[16];
    private float[] progressMvpMatrix = new float[16];
    /**
     * Six fixed tile positions set in the constructor, slots 0 to 2 the top row and 3 to 5 the
     * bottom row, left to right.
     */
    private float[][] folderModelMatrices;

    /**
     * Buttons 0 and 1 sit left and right at mid height (x = ∓2.25); buttons 2 and 3 sit at y =
     * -1.5 on either side of the index bar (x = 1 and -1).
     */
    private float[][] menuModelMatrices = new float[4][16];
    private float[] menuMvpMatrix = new float[16];

    /**
     * Index bar centred at (0, -1.5, -3.6).
     */
    private float[] indexModelMatrix = new float[16];
    private float[] indexMvpMatrix = new float[16];

    /**
     * 임시로 쓰는 변환 행렬
     */
    private float[] tempMatrix = new float[16];
    /**
     * Receives an item's centre in head space from multiplyMV; only the first four entries are
     * written.
     */
    private float[] tempVector = new float[16];

    /**
     * Six slots reused across pages; refreshBitmaps replaces only the slots below itemCount on the
     * current page, and onDrawEye stops at the same bound, so leftover slots are never drawn.
     */
    private Bitmap[] folderBitmaps;
    /**
     * Same size as the index background; refreshBitmaps clears it and draws the background and
     * page text onto it through indexCanvas.
     */
    private Bitmap indexBitmap;
    private Bitmap indexBackgroundBitmap;
    private Canvas indexCanvas;
    private Canvas[] folderCanvases;
    private Bitmap[] menuBitmaps;
    /**
     * Slot 0 is drawn while nothing is gazed at, slot 1 while updateSelection reports a hit.
     */
    private Bitmap[] pointerBitmaps;

    /**
     * true면 폴더가시화 false면 파일가시화
     */
    private boolean showingFolders = true;
    /**
     * true면 타일 비트맵이 준비되어 그려도 좋다, 갱신 중에는 false
     */
    private boolean bitmapsReady;

    /**
     * True during the close countdown; onDrawEye then draws the green bar instead of the pointer
     * and does not call updateSelection.
     */
    private boolean progressActive = false;
    /**
     * Countdown counter running from 0 to 160, or -1 when idle.
     */
    private float progressFrames = -1.0f;
    /**
     * -1 when nothing is tracked, 0 to 5 for a tile slot on the current page, 10 to 13 for menu
     * button index plus 10.
     */
    private int selectedIndex = -1;
    /**
     * Number of updateSelection calls the tracked item has stayed under gaze, -1 when idle.
     */
    private float hoverTime = -1.0f;
    /**
     * Index of the first item on the current page; changes only in steps of 6 and is reset to 0
     * when the view switches.
     */
    private int pageOffset = 0;
    /**
     * Number of folders or media files in the current view; bounds both the tile loops and the
     * paging buttons.
     */
    private int itemCount = 0;

    /**
     * 폴더 리스트
     */
    private ArrayList<FolderData> folders;
    /**
     * 영화파일 리스트
     */
    private ArrayList<MediaFileData> mediaFiles;

    /**
     * May be null; every callback is guarded by a null check.
     */
    private MediaFileListener listener;

    /**
     * Runs no GL calls, so it does not need a GL context; a null folder list gives itemCount 0 and
     * an empty grid. Must finish before the first onDrawEye because drawing dereferences every
     * buffer built here.
     */
    public VrSceneRenderer(Context context, MediaFileListener listener, ArrayList<FolderData> folders) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;

        // Provisional count; refreshBitmaps recomputes it from showingFolders.
        if (this.folders != null) {
            itemCount = this.folders.size();
        }
        // The tile, canvas and menu-buffer arrays are filled below whether or not there is a
        // folder list.
        folderModelMatrices = new float[6][16];
        folderBitmaps = new Bitmap[6];
        folderCanvases = new Canvas[6];
        menuBuffers = new FloatBuffer[4];

        // All geometry buffers are direct and native-ordered because GL reads them as client-side
        // arrays in glVertexAttribPointer and glDrawElements.
        skyboxVertexBuffer = createFloatBuffer(cubeVertices);
        skyboxIndexBuffer = createShortBuffer(cubeIndices);

        indexVertexBuffer = createFloatBuffer(indexBarVertices);

        indexTexCoordBuffer = createFloatBuffer(quadTexCoords);
        indexElementBuffer = createShortBuffer(quadIndices);

        // Places the page-index bar centred under the tile grid.
        Matrix.setIdentityM(indexModelMatrix, 0);
        Matrix.translateM(indexModelMatrix, 0, 0.0f, -1.5f, -3.6f);

        // The index bitmap takes the background's size so the background can be drawn at (0, 0)
        // without scaling.
        indexBackgroundBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_gvr_indexbg);
        indexBitmap = Bitmap.createBitmap(indexBackgroundBitmap.getWidth(), indexBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        indexCanvas = new Canvas(indexBitmap);

        pointerVertexBuffer = createFloatBuffer(pointerQuadVertices);
        pointerIndexBuffer = createShortBuffer(quadIndices);

        // Index 0 is the idle pointer image, index 1 the one shown while an item is gazed at.
        pointerBitmaps = new Bitmap[2];
        pointerBitmaps[0] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pointer);
        pointerBitmaps[1] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pointed);

        progressOuterBuffer = createFloatBuffer(progressBarVertices);
        quadIndexBuffer = createShortBuffer(quadIndices);

        // Head-locked progress bar 0.5 below the pointer, at the same depth.
        Matrix.setIdentityM(progressModelMatrix, 0);
        Matrix.translateM(progressModelMatrix, 0, 0.0f, -0.5f, -3.6f);

        quadVertexBuffer = createFloatBuffer(halfQuadVertices);
        quadTexCoordBuffer = createFloatBuffer(quadTexCoords);
        folderIndexBuffer = createShortBuffer(quadIndices);

        // Columns come out aligned in both rows: top row x = -1.15 + i·1.15 gives -1.15, 0, 1.15;
        // bottom row -4.6 + i·1.15 for i = 3, 4, 5 gives -1.15, 0, 1.15.
        for (int i = 0; i < 6; i++) {
            Matrix.setIdentityM(folderModelMatrices[i], 0);
            if (i < 3){
                Matrix.translateM(folderModelMatrices[i], 0, Z_POS_X + i * Z_SIZ_X, Z_POS_Y, -3.6f);
            } else{
                Matrix.translateM(folderModelMatrices[i], 0, -4.6f + i * Z_SIZ_X, Z_NEG_Y, -3.6f);
            }
        }

        // Needs indexCanvas, indexBackgroundBitmap and the tile arrays already created above,
        // since it draws into them.
        refreshBitmaps();

        // Large buffers for buttons 0 and 1, small ones for 2 and 3; updateSelection's half-size
        // threshold applies to all four.
        menuBuffers[0] = createFloatBuffer(menuLargeVertices);
        menuBuffers[1] = createFloatBuffer(menuLargeVertices);
        menuBuffers[2] = createFloatBuffer(menuSmallVertices);
        menuBuffers[3] = createFloatBuffer(menuSmallVertices);
        texCoordBuffer = createFloatBuffer(quadTexCoords);
        menuIndexBuffer2 = createShortBuffer(quadIndices);

        // Model matrices for buttons 0 to 3, in the same order as menuBitmaps and selectedIndex
        // values 10 to 13.
        Matrix.setIdentityM(menuModelMatrices[0], 0);
        Matrix.translateM(menuModelMatrices[0], 0, -2.25f, 0.0f, -3.6f);
        Matrix.setIdentityM(menuModelMatrices[1], 0);
        Matrix.translateM(menuModelMatrices[1], 0, 2.25f, 0.0f, -3.6f);
        Matrix.setIdentityM(menuModelMatrices[2], 0);
        Matrix.translateM(menuModelMatrices[2], 0, 1.0f, -1.5f, -3.6f);
        Matrix.setIdentityM(menuModelMatrices[3], 0);
        Matrix.translateM(menuModelMatrices[3], 0, -1.0f, -1.5f, -3.6f);

        // Decoded once and kept for the renderer's lifetime; onDrawEye uploads them every frame.
        menuBitmaps = new Bitmap[4];
        menuBitmaps[0] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_gvr_exit);
        menuBitmaps[1] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_gvr_center);
        menuBitmaps[2] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_gvr_next);
        menuBitmaps[3] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_gvr_prev);
    }

    /**
     * The camera matrix is the same every frame; only the head view changes.
     */
    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // Build the camera matrix.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, CAMERA_Z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        // Stored for updateSelection, which runs later in the same frame's onDrawEye calls.
        headTransform.getHeadView(headViewMatrix, 0);
    }

    /**
     * Draws a frame for an eye. The transformation for that eye from the camera is passed in as
     * a parameter.
     *
     * @param transform The transformations to apply to render this eye.
     */
    @Override
    public void onDrawEye(Eye transform) {
        // Both colour and depth are cleared per eye because each eye renders a full scene.
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Apply the eye transformation to the camera.
        Matrix.multiplyMM(eyeViewMatrix, 0, transform.getEyeView(), 0, viewMatrix, 0);

        // Build the ModelViewProjection matrix.
        float[] perspective = transform.getPerspective(Z_NEAR, Z_FAR);
        // mvpMatrix is shared by the skybox and every world item drawn for this eye.
        Matrix.multiplyMM(mvpMatrix, 0, perspective, 0, eyeViewMatrix, 0);

        // The skybox goes first with the cube map on unit 0; it uses the eye view, so it turns
        // with the head.
        GLES20.glUseProgram(skyboxProgram);
        GLES20.glUniformMatrix4fv(skyboxMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, skyboxTexture);
        GLES20.glUniform1i(skyboxTextureUnitLocation, 0);
        skyboxVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(skyboxPositionLocation, 3, GLES20.GL_FLOAT, false, 0, skyboxVertexBuffer);
        GLES20.glEnableVertexAttribArray(skyboxPositionLocation);
        // 36 indices cover all six faces, 6 per face.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 36, GLES20.GL_UNSIGNED_SHORT, skyboxIndexBuffer);

        // Tiles, menu, index bar, pointer and progress bars are skipped entirely while
        // refreshBitmaps is rebuilding.
        if (bitmapsReady) {
            // Tile quads use the 1x1 buffer; the menu and index passes later replace this position
            // pointer with their own buffers.
            quadVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(quadPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, quadVertexBuffer);
            checkGlError("[onDrawFrame] [glVertexAttribPointer][QUAD] A_POSITION");
            GLES20.glEnableVertexAttribArray(quadPositionLocation);
            quadTexCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(quadFrameLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, quadTexCoordBuffer);
            checkGlError("[onDrawFrame] [glVertexAttribPointer][QUAD] A_FRAME");
            GLES20.glEnableVertexAttribArray(quadFrameLocation);

            // quadProgram stays current through the menu, index bar and pointer passes.
            GLES20.glUseProgram(quadProgram);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, folderTexture);
            GLES20.glUniform1i(quadTextureUnitLocation, 0);
            // Stops at the first slot past the last item; e.g. itemCount 8 on page 2 (pageOffset
            // 6) draws slots 0 and 1 only.
            for (int i = 0; i < 6; i++) {
                if (pageOffset + i >= itemCount) break;
                Matrix.multiplyMM(folderMvpMatrix, 0, mvpMatrix, 0, folderModelMatrices[i], 0);
                GLES20.glUniformMatrix4fv(quadMatrixLocation, 1, false, folderMvpMatrix, 0);
                // Uploading the tile's bitmap into the shared texture right before its draw is
                // what gives each tile its own image.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, folderBitmaps[i], 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, folderIndexBuffer);
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, menuTexture);
            GLES20.glUniform1i(quadTextureUnitLocation, 0);
            // Next (2) is hidden when no later page exists, previous (3) on the first page; e.g.
            // itemCount 12 and pageOffset 6 gives 12 >= 12, hiding next. updateSelection skips the
            // same buttons so a hidden one cannot be gazed.
            for (int i = 0; i < 4; i++) {
                if ((i == 2 && pageOffset + 6 >= itemCount) || (i == 3 && pageOffset == 0))
                    continue;

                Matrix.multiplyMM(menuMvpMatrix, 0, mvpMatrix, 0, menuModelMatrices[i], 0);
                GLES20.glUniformMatrix4fv(quadMatrixLocation, 1, false, menuMvpMatrix, 0);
                menuBuffers[i].position(0);
                GLES20.glVertexAttribPointer(quadPositionLocation, 3, GLES20.GL_FLOAT, false, 12, menuBuffers[i]);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][MENU] A_POSITION");
                GLES20.glEnableVertexAttribArray(quadPositionLocation);

                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, menuBitmaps[i], 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, menuIndexBuffer2);
            }

            // The index bar uses its own position and texcoord buffers because its quad is not
            // square.
            Matrix.multiplyMM(indexMvpMatrix, 0, mvpMatrix, 0, indexModelMatrix, 0);
            GLES20.glUniformMatrix4fv(quadMatrixLocation, 1, false, indexMvpMatrix, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, indexTexture);
            GLES20.glUniform1i(quadTextureUnitLocation, 0);
            indexVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(quadPositionLocation, 3, GLES20.GL_FLOAT, false, 12, indexVertexBuffer);
            checkGlError("[onDrawFrame] [glVertexAttribPointer][INDEX] A_POSITION");
            GLES20.glEnableVertexAttribArray(quadPositionLocation);
            indexTexCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(quadFrameLocation, 2, GLES20.GL_FLOAT, false, 8, indexTexCoordBuffer);
            checkGlError("[onDrawFrame] [glVertexAttribPointer][INDEX] A_FRAME");
            GLES20.glEnableVertexAttribArray(quadFrameLocation);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, indexBitmap, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, indexElementBuffer);

            // Built per eye from this eye's perspective but without the eye view, giving
            // head-locked placement.
            Matrix.multiplyMM(viewProjectionMatrix, 0, perspective, 0, viewMatrix, 0);
            // Countdown branch: the pointer is not drawn and updateSelection is not called, so
            // gaze is ignored until the countdown ends.
            if (this.progressActive) {
                Matrix.multiplyMM(progressMvpMatrix, 0, viewProjectionMatrix, 0, progressModelMatrix, 0);

                GLES20.glUseProgram(progressProgram);
                GLES20.glUniformMatrix4fv(progressMatrixLocation, 1, false, progressMvpMatrix, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, progressOuterTexture);
                GLES20.glUniform4fv(progressColorLocation, 1, colorBlue, 0);
                progressOuterBuffer.position(0);
                GLES20.glVertexAttribPointer(progressPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, progressOuterBuffer);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][PROGRESS][OUTTER] A_POSITION");
                GLES20.glEnableVertexAttribArray(progressPositionLocation);
                GLES20.glDrawElements(GLES20.GL_LINE_LOOP, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, progressInnerTexture);
                GLES20.glUniform4fv(progressColorLocation, 1, colorGreen, 0);

                // Start from the full bar each frame, then shrink the right edge.
                for (int i = 0; i < 12; i++) {
                    progressInnerVertices[i] = progressBarVertices[i];
                }

                // Entries 6 and 9 are the x of vertices 2 and 3 (the right edge, 0.25): x =
                // 0.5·frames/160 - 0.25, so 0 frames gives -0.25 (zero width), 80 gives 0 (half)
                // and 160 gives 0.25 (full).
                progressInnerVertices[6] = 2 * progressInnerVertices[6] * (progressFrames / 160) - 0.25f;
                progressInnerVertices[9] = 2 * progressInnerVertices[9] * (progressFrames / 160) - 0.25f;

                progressInnerBuffer = createFloatBuffer(progressInnerVertices);
                progressInnerBuffer.position(0);
                GLES20.glVertexAttribPointer(progressPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, progressInnerBuffer);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][PROGRESS][INNER] A_POSITION");
                GLES20.glEnableVertexAttribArray(progressPositionLocation);
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

                // onDrawEye runs once per eye, so with two eyes the counter advances twice per
                // displayed frame.
                progressFrames += 1.0f;

                // At 160 the listener's onClose fires once and the countdown resets to idle.
                if (progressFrames >= 160) {
                    if (this.listener != null) {
                        this.listener.onClose();
                    }

                    this.progressActive = false;
                    this.progressFrames = -1;
                }
            } else {
                // Blend factors ONE and ONE_MINUS_SRC_ALPHA suit premultiplied-alpha pixels such
                // as Android bitmaps, so the pointer's transparent areas show the scene behind.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // Both eyes place the pointer 3.6 units straight ahead.
                if (transform.getType() == Eye.Type.LEFT) {
                    Matrix.setIdentityM(pointerModelMatrix, 0);
                    Matrix.translateM(pointerModelMatrix, 0, 0.0f, 0.0f, -3.6f);
                } else {
                    Matrix.setIdentityM(pointerModelMatrix, 0);
                    Matrix.translateM(pointerModelMatrix, 0, 0.0f, 0.0f, -3.6f);
                }

                // No glUseProgram here: quadProgram is still current from the tile pass, since the
                // countdown branch was not taken.
                Matrix.multiplyMM(pointerMvpMatrix, 0, viewProjectionMatrix, 0, pointerModelMatrix, 0);
                GLES20.glUniformMatrix4fv(quadMatrixLocation, 1, false, pointerMvpMatrix, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pointerTexture);
                GLES20.glUniform1i(quadTextureUnitLocation, 0);
                pointerVertexBuffer.position(0);
                GLES20.glVertexAttribPointer(quadPositionLocation, 3, GLES20.GL_FLOAT, false, 12, pointerVertexBuffer);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][POINTER] A_POSITION");
                GLES20.glEnableVertexAttribArray(quadPositionLocation);
                // Gaze handling runs in the middle of drawing, so listener callbacks and
                // refreshBitmaps may run on the GL thread from here.
                boolean pointed = updateSelection();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pointed ? pointerBitmaps[1] : pointerBitmaps[0], 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, pointerIndexBuffer);
                GLES20.glDisable(GLES20.GL_BLEND);

                // Yellow hover bar showing how close the gaze is to triggering.
                if (pointed) {
                    Matrix.multiplyMM(progressMvpMatrix, 0, viewProjectionMatrix, 0, progressModelMatrix, 0);

                    GLES20.glUseProgram(progressProgram);
                    GLES20.glUniformMatrix4fv(progressMatrixLocation, 1, false, progressMvpMatrix, 0);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, progressOuterTexture);
                    GLES20.glUniform4fv(progressColorLocation, 1, colorBlue, 0);
                    progressOuterBuffer.position(0);
                    GLES20.glVertexAttribPointer(progressPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, progressOuterBuffer);
                    checkGlError("[onDrawFrame] [glVertexAttribPointer][PROGRESS][OUTTER] A_POSITION");
                    GLES20.glEnableVertexAttribArray(progressPositionLocation);
                    GLES20.glDrawElements(GLES20.GL_LINE_LOOP, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, progressInnerTexture);
                    GLES20.glUniform4fv(progressColorLocation, 1, colorYellow, 0);

                    for (int i = 0; i < 12; i++) {
                        progressInnerVertices[i] = progressBarVertices[i];
                    }

                    // Same right-edge formula over 80 instead of 160: hoverTime 40 gives x =
                    // 2·0.25·0.5 - 0.25 = 0, half width.
                    progressInnerVertices[6] = 2 * progressInnerVertices[6] * (hoverTime / 80) - 0.25f;
                    progressInnerVertices[9] = 2 * progressInnerVertices[9] * (hoverTime / 80) - 0.25f;
                    progressInnerBuffer = createFloatBuffer(progressInnerVertices);
                    progressInnerBuffer.position(0);
                    GLES20.glVertexAttribPointer(progressPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, progressInnerBuffer);
                    checkGlError("[onDrawFrame] [glVertexAttribPointer][PROGRESS][INNER] A_POSITION");
                    GLES20.glEnableVertexAttribArray(progressPositionLocation);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);
                }
            }
        }

        // Blocks until all GL commands for this eye have completed before returning.
        GLES20.glFinish();
    }

    /**
     * Nothing is done after both eyes are drawn.
     */
    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    /**
     * Only logs the size; projection comes from each Eye's getPerspective, so nothing depends on
     * the surface size.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        MediaUtils.logInfo("[onSurfaceChanged] width = " + width + ", height = " + height);
    }

    /**
     * Each early return below skips the later programs and textures, leaving their handles at 0.
     */
    @Override
    public void onSurfaceCreated(EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        skyboxProgram = ShaderUtils.createProgramFromResources(context, R.raw.skybox_vertex_shader, R.raw.skybox_fragment_shader);

        // Returns without logging or throwing when the skybox program fails.
        if (skyboxProgram == 0) {
            return;
        }
        skyboxPositionLocation = GLES20.glGetAttribLocation(skyboxProgram, "a_Position");
        checkGlError("[glGetAttribLocation][SKYBOX] A_POSITION");

        // Missing skybox locations throw; the quad and progress locations are only passed through
        // checkGlError, not checked for -1.
        if (skyboxPositionLocation == -1) {
            throw new RuntimeException("[SKYBOX] Could not get attribute location for A_POSITION");
        }

        skyboxMatrixLocation = GLES20.glGetUniformLocation(skyboxProgram, "u_Matrix");
        checkGlError("[glGetUniformLocation][SKYBOX] U_MATRIX");

        if (skyboxMatrixLocation == -1) {
            throw new RuntimeException("[SKYBOX] Could not get uniform location for U_MATRIX");
        }

        skyboxTextureUnitLocation = GLES20.glGetUniformLocation(skyboxProgram, "u_TextureUnit");
        checkGlError("[glGetUniformLocation][SKYBOX] U_TEXTURE_UNIT");

        if (skyboxTextureUnitLocation == -1) {
            throw new RuntimeException("[SKYBOX] Could not get uniform location for U_TEXTURE_UNIT");
        }

        // Faces are listed in the order loadCubeMap uploads them: -X, +X, -Y, +Y, -Z, +Z.
        skyboxTexture = loadCubeMap(context, new int[]{R.drawable.starfield_left_512, R.drawable.starfield_right_512, R.drawable.starfield_down_512, R.drawable.starfield_up_512, R.drawable.starfield_front_512, R.drawable.starfield_back_512});

        quadProgram = ShaderUtils.createProgramFromResources(context, R.raw.quad_vertex_shader, R.raw.bitmap_fragment_shader);

        if (quadProgram == 0) {
            checkGlError("[createProgram]m_program_quad = 0");
            return;
        }

        quadPositionLocation = GLES20.glGetAttribLocation(quadProgram, "a_Position");
        checkGlError("[glGetAttribLocation][QUAD] A_POSITION");
        quadFrameLocation = GLES20.glGetAttribLocation(quadProgram, "a_Frame");
        checkGlError("[glGetAttribLocation][QUAD] A_FRAME");
        quadMatrixLocation = GLES20.glGetUniformLocation(quadProgram, "u_Matrix");
        checkGlError("[glGetUniformLocation][QUAD] U_MATRIX");
        quadTextureUnitLocation = GLES20.glGetUniformLocation(quadProgram, "u_TextureUnit");
        checkGlError("[glGetUniformLocation][QUAD] U_TEXTURE_UNIT");

        // Created empty; onDrawEye fills them with texImage2D each frame.
        folderTexture = createTexture();
        pointerTexture = createTexture();
        menuTexture = createTexture();
        indexTexture = createTexture();

        // Flat-colour program for the progress outline and fill.
        progressProgram = ShaderUtils.createProgramFromResources(context, R.raw.color_vertex_shader, R.raw.color_fragment_shader);

        if (progressProgram == 0) {
            checkGlError("[createProgram]m_program_progress = 0");
            return;
        }

        progressPositionLocation = GLES20.glGetAttribLocation(progressProgram, "a_Position");
        checkGlError("[glGetAttribLocation][PROGRESS] A_POSITION");
        progressMatrixLocation = GLES20.glGetUniformLocation(progressProgram, "u_Matrix");
        checkGlError("[glGetUniformLocation][PROGRESS] U_MATRIX");
        // The uniform is looked up as "v_Color", so the fragment shader must declare a uniform of
        // exactly that name.
        progressColorLocation = GLES20.glGetUniformLocation(progressProgram, "v_Color");
        checkGlError("[glGetUniformLocation][PROGRESS] U_COLOR");
        progressOuterTexture = createTexture();
        progressInnerTexture = createTexture();
    }

    /**
     * Checks if we've had an error inside of OpenGL ES, and if so what that error is.
     *
     * @param label Label to report in case of error.
     * @throws RuntimeException If an OpenGL error is detected.
     */
    private void checkGlError(String label) {
        // Throws on the first pending error, so only one is logged; GL error flags stay set until
        // read, so an error from an earlier unchecked call is reported under this label.
        int error;

        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            MediaUtils.logError("[checkGlError] " + label + ": glError " + error);
            throw new RuntimeException(label + ": glError " + error);
        }
    }

    @Override
    public void onRendererShutdown() {

    }


    /**
     * Wraps the given array in a direct, native-ordered buffer positioned at 0.
     */
    private FloatBuffer createFloatBuffer(float[] array) {
        // Four bytes per float; native byte order is what GL expects for client-side vertex
        // arrays.
        ByteBuffer vbb = ByteBuffer.allocateDirect(array.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = vbb.asFloatBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    /**
     * Two bytes per short, same layout rules as createFloatBuffer.
     */
    private ShortBuffer createShortBuffer(short[] array){
        ByteBuffer vbb = ByteBuffer.allocateDirect(array.length * 2);
        vbb.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = vbb.asShortBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    /**
     * Loads a cubemap texture from the provided resources and returns the texture ID. Returns 0 if
     * the load failed.
     *
     * @return The ID of the texture that was created. 0 if it was not created successfully.
     */
    private static int loadCubeMap(Context context, int[] cubeResources) {
        // Texture name 0 is never a valid generated name, so it doubles as the failure value.
        final int[] textureHandles = new int[1];

        GLES20.glGenTextures(1, textureHandles, 0);

        if (textureHandles[0] == 0) {
            MediaUtils.logInfo("[loadCubeMap] Could not generate a new OpenGL texture object.");
            return 0;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Keeps the resource's pixel size instead of scaling it for screen density; all six faces
        // must come out square and the same size for a complete cube map.
        options.inScaled = false;   // No pre-scaling

        // Read in the resource
        final Bitmap[] cubeBitmaps = new Bitmap[6];

        for (int i = 0; i < 6; i++) {
            cubeBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), cubeResources[i], options);

            // Any face that fails to decode deletes the texture and returns 0, so no partly filled
            // cube map is returned.
            if (cubeBitmaps[i] == null) {
                MediaUtils.logInfo("[loadCubeMap] Resource ID " + cubeResources[i] + " could not be decoded.");
                GLES20.glDeleteTextures(1, textureHandles, 0);
                return 0;
            }
        }

        // Set up filtering
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureHandles[0]);
        // Linear filtering without mipmaps keeps the cube map complete with only level 0 uploaded.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, cubeBitmaps[0], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, cubeBitmaps[1], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, cubeBitmaps[2], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, cubeBitmaps[3], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, cubeBitmaps[4], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, cubeBitmaps[5], 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // GL holds its own copy after texImage2D, so the decoded faces can be released.
        for (Bitmap bitmap : cubeBitmaps) {
            bitmap.recycle();
        }

        return textureHandles[0];
    }

    /**
     * Non-mipmap minification (NEAREST) makes the texture usable with a single level; the texture
     * is unbound after setup and has no image until the first upload.
     */
    private static int createTexture() {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    /**
     * Refresh the canvases upon UI events. This also sorts the media files by name prior to drawing
     */
    private void refreshBitmaps() {
        // Cleared first so onDrawEye skips tiles while bitmaps are being replaced.
        bitmapsReady = false;

        // With no folder list there is nothing to draw, but the flag is still set so the menu and
        // pointer still render.
        if (folders == null) {
            bitmapsReady = true;
            return;
        }

        // itemCount follows the current view, so a switch between folders and files takes effect
        // here.
        if (showingFolders) {
            // Show as many folders as exist.
            itemCount = folders.size();
        } else {
            // Show as many media items as exist; a folder without records shows none.
            itemCount = mediaFiles != null ? mediaFiles.size() : 0;
        }

        // Clearing before redrawing the background keeps old page text from showing through
        // transparent pixels.
        indexCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint textColor = new Paint();
        textColor.setTextSize(32);
        textColor.setAntiAlias(true);
        textColor.setColor(Color.WHITE);
        textColor.setTextAlign(Paint.Align.CENTER);
        indexCanvas.drawBitmap(indexBackgroundBitmap, 0, 0, textColor);

        // Ceiling division: itemCount 13 gives 13/6 = 2 plus 1 for the remainder, 3 pages;
        // pageOffset 12 gives page 12/6 + 1 = 3. With itemCount 0 the text reads "1  /  0".
        final int maxItemsPerPage = 6;
        int totalPages = itemCount / maxItemsPerPage;
        if ((itemCount % maxItemsPerPage) > 0) totalPages += 1;
        int currentPage = pageOffset / maxItemsPerPage + 1;

        StringBuffer sbuf = new StringBuffer();
        sbuf.append(currentPage).append("  /  ").append(totalPages);
        // Horizontally centred by Align.CENTER; the +10 lowers the baseline so the text sits
        // roughly mid-height.
        indexCanvas.drawText(sbuf.toString(), indexBitmap.getWidth() / 2, indexBitmap.getHeight() / 2 + 10, textColor);

        textColor.setTextSize(20);

        if (showingFolders) {
            // The folder icon is decoded on every refresh and recycled after the loop.
            Bitmap folder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_folder);

            // Tile width adds 30 px on each side of the icon, giving room for the label under it.
            final int itemContentWidth = folder.getWidth() + 60;
            final int itemContentHeight = folder.getHeight() + 20;

            // Only slots holding an item on this page are rebuilt; onDrawEye uses the same bound.
            for (int i = 0; i < 6; i++) {
                if (pageOffset + i >= itemCount)
                    break;

                // A new bitmap and canvas per tile on each refresh, sized from the icon.
                folderBitmaps[i] = Bitmap.createBitmap(itemContentWidth, itemContentHeight, Bitmap.Config.ARGB_8888);
                folderCanvases[i] = new Canvas(folderBitmaps[i]);
                folderCanvases[i].drawColor(0, PorterDuff.Mode.CLEAR);
                // 앵커점의 이동으로 수평 간격을 공제하는 것.
                folderCanvases[i].drawBitmap(folder, 30, 0, textColor);

                // Labels show only the last path segment of the folder.
                String folderText = MediaUtils.getLastPathSegment(folders.get(pageOffset + i).getFolder());

                // Truncation sums per-character widths and cuts at the first character that pushes
                // the sum past the tile width; e.g. 12 px characters on a 160 px tile keep 13
                // characters (156 px), dropping from the 14th (168 px).
                if ((int) Math.ceil(textColor.measureText(folderText)) > itemContentWidth) {
                    int folderTextLength = 0;
                    int maxLength = folderText.length();

                    for (int j = 0; j < maxLength; j++) {
                        folderTextLength += (int) Math.ceil(textColor.measureText(folderText.substring(j, j + 1)));

                        if (folderTextLength > itemContentWidth) {
                            folderText = folderText.substring(0, j);
                            break;
                        }
                    }
                }

                // Centred horizontally, baseline 10 px above the tile's bottom edge.
                folderCanvases[i].drawText(folderText, itemContentWidth / 2, itemContentHeight - 10, textColor);
            }

            if (folder != null) {
                folder.recycle();
            }
        } else {
            // In file view with no selection nothing is drawn; the shown calls in file view all
            // run while selectedIndex still holds the triggering item.
            if (selectedIndex < 0) {
                bitmapsReady = true;
                return;
            }

            if (mediaFiles != null) {
                // Sorting in place before drawing keeps the list order the same as the tile order,
                // which updateSelection relies on when it passes mediaFiles[selectedIndex +
                // pageOffset] to onMediaLoaded.
                Collections.sort(mediaFiles, new MediaNameComparator());

                for (int i = 0; i < 6; i++) {
                    MediaFileData item = null;

                    if (pageOffset + i >= itemCount)
                        break;

                    item = mediaFiles.get(pageOffset + i);

                    // Thumbnail name is the file name without extension, with double quotes
                    // removed, plus ".png", looked up in StorageConstants.thumbDir.
                    String imageCode = MediaUtils.removeExtension(item.getName()).replace("\"", "") + ".png";
                    Bitmap thumb = null;

                    File thumbFile = new File(StorageConstants.thumbDir, imageCode);

                    if (thumbFile.exists()) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding at half width and height before scaling to 160x120.
                        options.inSampleSize = 2;
                        thumb = BitmapFactory.decodeFile(thumbFile.getPath(), options);
                    } else {
                        // Falls back to a bundled placeholder image when no thumbnail file exists.
                        thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumbnail);
                    }

                    // The scaled copy is drawn, so both thumb and scaledThumb are recycled at the
                    // end of the iteration.
                    Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 160, 120, true);

                    // 164x154 tile: a 2 px margin around the 160x120 thumbnail and a text strip
                    // below it.
                    folderBitmaps[i] = Bitmap.createBitmap(164, 154, Bitmap.Config.ARGB_8888);
                    folderCanvases[i] = new Canvas(folderBitmaps[i]);
                    folderCanvases[i].drawColor(0, PorterDuff.Mode.CLEAR);
                    folderCanvases[i].drawBitmap(scaledThumb, 2, 2, textColor);

                    String menuText = MediaUtils.removeExtension(item.getName());

                    // Same per-character truncation as folder labels, against the 164 px tile
                    // width.
                    if ((int) Math.ceil(textColor.measureText(menuText)) > 164) {
                        int menuTextLength = 0;
                        int maxLength = menuText.length();

                        for (int j = 0; j < maxLength; j++) {
                            menuTextLength += (int) Math.ceil(textColor.measureText(menuText.substring(j, j + 1)));

                            if (menuTextLength > 164) {
                                menuText = menuText.substring(0, j);
                                break;
                            }
                        }
                    }

                    // Centred at x 82 (half of 164) with baseline 12 px above the bottom.
                    folderCanvases[i].drawText(menuText, 82, 142, textColor);

                    // The thumbnail was copied into the tile canvas, so these bitmaps are no
                    // longer needed.
                    if (thumb != null) {
                        thumb.recycle();
                    }

                    if (scaledThumb != null) {
                        scaledThumb.recycle();
                    }
                }
            }
        }

        // Set only after every slot for the page has been rebuilt.
        bitmapsReady = true;
    }

    /**
     * Gaze hit test over the tiles and menu buttons; triggers the gazed item once the hover time
     * runs out. Returns true while an item is being gazed at.
     */
    private boolean updateSelection() {
        // Two phases: with no selection, find an item under gaze and start tracking it; with a
        // selection, keep counting while the gaze stays on that one item.
        if (this.selectedIndex == -1) {
            // Half-angle in radians (about 6.9 degrees) on each axis around a tile centre; buttons
            // use half of it.
            final float gridTestThreshold = 0.12f;
            boolean result = false;

            // 버튼의 선택 상태를 조사한다.
            for (int i = 0; i < 6; i++) {
                if (pageOffset + i >= itemCount) break;
                // model -> eye 변환
                Matrix.multiplyMM(tempMatrix, 0, headViewMatrix, 0, folderModelMatrices[i], 0);
                // Transforming the origin by head view times model gives the item centre in head
                // space, where -z points forward.
                Matrix.multiplyMV(tempVector, 0, tempMatrix, 0, originVector, 0);

                // 테스트 기준에 조사
                final float angleY = (float) Math.atan2(tempVector[1], -tempVector[2]);
                // atan2(y, -z) is the vertical and atan2(x, -z) the horizontal angle off the gaze
                // line; e.g. the middle top tile at y 0.615, z -3.6 looking straight ahead gives
                // atan(0.1708) ≈ 0.169, above 0.12, so the head must tilt up to hit it.
                final float angleX = (float) Math.atan2(tempVector[0], -tempVector[2]);

                // Tiles are tested before buttons and the first match wins; tracking starts at
                // hoverTime 0 and the pointer shows as pointed at once.
                if (Math.abs(angleY) < gridTestThreshold && Math.abs(angleX) < gridTestThreshold) {
                    this.hoverTime = 0.0f;
                    this.selectedIndex = i;
                    return true;
                }
            }

            // Skips hidden paging buttons with the same rule onDrawEye uses to hide them.
            for (int i = 0; i < 4; i++) {
                if ((i == 2 && pageOffset + 6 >= itemCount) || (i == 3 && pageOffset == 0))
                    continue;

                Matrix.multiplyMM(tempMatrix, 0, headViewMatrix, 0, menuModelMatrices[i], 0);
                Matrix.multiplyMV(tempVector, 0, tempMatrix, 0, originVector, 0);

                // Test to see which grid is gazed upon.
                final float angleY = (float) Math.atan2(tempVector[1], -tempVector[2]);
                final float angleX = (float) Math.atan2(tempVector[0], -tempVector[2]);

                // Buttons need a tighter 0.06-radian hit.
                if (Math.abs(angleY) < gridTestThreshold / 2 && Math.abs(angleX) < gridTestThreshold / 2) {
                    this.hoverTime = 0.0f;
                    this.selectedIndex = 10 + i;
                    return true;
                }
            }
            // Nothing under gaze.
            return result;
        } else {
            // Only the tracked item is re-tested; other items are ignored until tracking ends.
            float gridTestThreshold = 0.12f;

            // Values 10 and up are menu buttons; subtracting 10 recovers the matrix index.
            if (this.selectedIndex >= 10) {
                Matrix.multiplyMM(tempMatrix, 0, headViewMatrix, 0, menuModelMatrices[this.selectedIndex - 10], 0);
                // Restricts verification of menu item click events.
                gridTestThreshold /= 2;
            } else {
                Matrix.multiplyMM(tempMatrix, 0, headViewMatrix, 0, folderModelMatrices[this.selectedIndex], 0);
            }

            // Same head-space test as the first phase.
            Matrix.multiplyMV(tempVector, 0, tempMatrix, 0, originVector, 0);

            final float angleY = (float) Math.atan2(tempVector[1], -tempVector[2]);
            final float angleX = (float) Math.atan2(tempVector[0], -tempVector[2]);

            // Still on the item: one more call counted.
            if (Math.abs(angleY) < gridTestThreshold && Math.abs(angleX) < gridTestThreshold) {
                // Counting starts at 0 on the first hit, so the action fires on the 81st later
                // call; with both eyes calling per frame that is about 41 displayed frames.
                hoverTime += 1.0f;

                // Once over 80, the action depends on the view and the item.
                if (this.hoverTime > 80) {
                    if (this.showingFolders) {
                        // 폴더가 선택됐다면 파일 가시화로 전환한다.
                        if (this.selectedIndex >= 10) {
                            // In folder view, slot 0 reports onReady to the listener once; the
                            // selection is cleared as for slot 1.
                            if (this.selectedIndex == 10) {
                                // onReady is called only in folder view for button 0.
                                if (this.listener != null) {
                                    this.listener.onReady();
                                }
                                this.selectedIndex = -1;
                                this.hoverTime = -1.0f;
                                return false;
                            } else if (this.selectedIndex == 11) {
                                // Button 1 starts the close countdown in either view; the next
                                // onDrawEye takes the countdown branch.
                                this.progressActive = true;
                                this.progressFrames = 0.0f;
                                // 트리거 action
                                this.selectedIndex = -1;
                                this.hoverTime = -1.0f;
                                return false;
                            } else {
                                // Paging buttons move by one page; they can only be selected when
                                // that page exists, so pageOffset stays in range.
                                if (this.selectedIndex == 12) {
                                    this.pageOffset += 6;
                                } else if (this.selectedIndex == 13) {
                                    this.pageOffset -= 6;
                                }
                                refreshBitmaps();
                            }
                        } else {
                            // A tile in folder view opens that folder: selectedIndex + pageOffset
                            // is the folder's index in the list, valid because only tiles below
                            // itemCount can be hit.
                            this.showingFolders = false;
                            if (this.listener != null) {
                                // The listener receives the folder path before the file list is
                                // loaded.
                                this.listener.onMessage(this.folders.get(this.selectedIndex + this.pageOffset).getFolder());
                            }
                            // Loads records whose DB_RECORD_FOLDERPATH equals the folder path;
                            // single quotes are doubled so a path containing ' does not end the
                            // SQL string literal early.
                            this.mediaFiles = VideoDatabase.getInstance().getMediaFilesBySelection("DB_RECORD_FOLDERPATH = '" + String.valueOf(this.folders.get(this.selectedIndex + this.pageOffset).getFolder()).replace("'", "''") + "'");
                            // A new view starts on its first page.
                            this.pageOffset = 0;
                            refreshBitmaps();
                        }
                    } else {
                        // 버튼 선택 파일 콜백 전송
                        if (this.selectedIndex >= 10) {
                            // In file view button 0 goes back to the folder view at page 1; the
                            // refresh below recomputes itemCount from the folder list.
                            if (this.selectedIndex == 10) {
                                this.showingFolders = true;
                                this.pageOffset = 0;
                            } else if (this.selectedIndex == 11) {
                                // Same countdown start as in folder view.
                                this.progressActive = true;
                                this.progressFrames = 0.0f;
                                this.selectedIndex = -1;
                                this.hoverTime = -1.0f;
                                return false;
                            } else {
                                // Paging in file view works as in folder view.
                                if (this.selectedIndex == 13) {
                                    // 뒤의 페이지
                                    this.pageOffset -= 6;
                                } else if (this.selectedIndex == 12) {
                                    // 앞의 페이지
                                    this.pageOffset += 6;
                                }
                            }

                            // Runs after paging or returning to folders, before the selection is
                            // cleared.
                            refreshBitmaps();
                        } else {
                            if (this.listener != null) {
                                // The sorted mediaFiles order matches the tiles, so this is the
                                // item whose tile was gazed at.
                                MediaFileData mediaFile = this.mediaFiles.get(this.selectedIndex + this.pageOffset);
                                this.listener.onMediaLoaded(mediaFile);
                            }
                        }
                    }
                    // 새선택
                    this.hoverTime = -1;
                    this.selectedIndex = -1;
                }
                // Gaze is still on the item, so the pointer and hover bar are drawn.
                return true;
            } else {
                // Looking away drops the selection and resets the count; returning to the item
                // starts again at 0.
                this.selectedIndex = -1;
                this.hoverTime = -1.0f;
            }

            return false;
        }
    }

    /**
     * Compares the names of MediaFileData.
     */
    public static class MediaNameComparator implements Comparator {
        /**
         * Raw Comparator: both arguments are cast to MediaFileData, so any other type throws
         * ClassCastException.
         */
        @Override
        public int compare(Object o, Object o1) {
            return compareFileNames((MediaFileData) o, (MediaFileData) o1);
        }

        /**
         * Case-insensitive by lowercasing both names in the default locale; a null name throws
         * NullPointerException.
         */
        public int compareFileNames(MediaFileData path1, MediaFileData path2) {
            // e.g. "b.mp4" sorts before "C.mp4" because "b.mp4" and "c.mp4" are compared.
            return path1.getName().toLowerCase().compareTo(path2.getName().toLowerCase());
        }
    }
}

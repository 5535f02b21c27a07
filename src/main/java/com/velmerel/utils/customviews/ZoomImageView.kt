/*
 * Lets the user drag, pinch-zoom and optionally rotate an image by driving the ImageView's matrix
 * from its own touch listener. Each gesture snapshots the current matrix in savedMatrix. Every
 * move event rebuilds currentMatrix from that snapshot plus the total change since the gesture
 * began, so transforms don't pile up per event. touchMode picks the branch: one finger drags, and a
 * second finger landing far enough away switches to zoom and rotation. Changes are flagged and
 * reported to Analytics in one batch once touches pause for 500 ms.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.velmerel.managers.Analytics
import com.velmerel.motivation.R
import styles.Styleables

import kotlin.math.sqrt

class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyle), View.OnTouchListener {

    //Current transformation of the image
    private var currentMatrix = Matrix()

    //Copy of the matrix taken when a gesture starts
    private val savedMatrix = Matrix()

    //Distinguishes between the none, move and zoom modes
    private var touchMode: Int = 0

    //Touch start point for moving and mid point of two fingers for zooming
    var start = PointF()
    var mid = PointF()

    /**
     * Finger spacing when the second finger lands; the pinch scale is the current spacing divided
     * by this.
     */
    private var olddist: Float = 1F

    //Finger angle when the second finger touched the screen
    var startAngle: Float = 0F

    private var newd: Float = 0F

    private var minScale: Float = 0f

    private var rotationEnabled: Boolean = true

    private var allowSmallerThanView: Boolean = true

    /**
     * Divides drag distances: at 1 the image follows the finger exactly, at 2 it moves half as
     * far.
     */
    private var dragScale: Float = 1f

    private var touchEnabled: Boolean = true

    init {
        setOnTouchListener(this)

        val a = context.obtainStyledAttributes(attrs, Styleables.ZoomImageView, defStyle, 0)

        rotationEnabled = a.getBoolean(R.styleable.ZoomImageView_zoomRotationEnabled, true)
        allowSmallerThanView = a.getBoolean(R.styleable.ZoomImageView_zoomAllowSmallerThanView, false)
        a.recycle()

        scaleType = ImageView.ScaleType.MATRIX

        // The MATRIX scale type is set first so that the image matrix, adopted here as
        // currentMatrix, is what places the drawable.
        currentMatrix = imageMatrix
    }

    //Calculates the mid point of the two fingers on the screen when touching.
    private fun midPoint(point: PointF,
                         event: MotionEvent) {
        // Fingers at (0,0) and (100,50) give the mid point (50,25), the pivot for scaling.
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Every touch event cancels and re-posts reportRunnable, so it runs only after 500 ms without
     * touches.
     */
    private fun scheduleReport() {
        handler.removeCallbacks(reportRunnable)
        handler.postDelayed(reportRunnable, 500)
    }
    private var bgMoved = false
    private var bgRotated = false
    private var bgResized = false

    /**
     * Each flag is logged once per pause and then cleared, so a long gesture yields one event per
     * kind of change.
     */
    private val reportRunnable = Runnable {
        if (bgMoved) {
            Analytics.logEvent("Theme Editor - Background moved", HashMap())
            bgMoved = false
        }
        if (bgRotated) {
            Analytics.logEvent("Theme Editor - Background rotated", HashMap())
            bgRotated = false
        }
        if (bgResized) {
            Analytics.logEvent("Theme Editor - Background resized", HashMap())
            bgResized = false
        }
    }

    //Calculates the angle of 2 fingers on the screen in degrees.
    private fun rotation(event: MotionEvent): Float {
        val delta_x = (event.getX(0) - event.getX(1)).toDouble()
        val delta_y = (event.getY(0) - event.getY(1)).toDouble()
        // atan2 of the finger offset: dx 10 and dy 10 give 45 degrees, and results range from -180
        // to 180.
        val radians = Math.atan2(delta_y, delta_x)
        return Math.toDegrees(radians).toFloat()
    }

    //Distance between the first two fingers on the screen.
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        // Fingers at (0,0) and (30,40) are 50 px apart.
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Non-null only from a second finger's landing until a finger lifts; the rotation branch
     * checks it.
     */
    private var pointerCoords: FloatArray? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (touchEnabled) {
            touchActive = true

            when (event.action and MotionEvent.ACTION_MASK) {
            //the user touches the screen with a single finger
                MotionEvent.ACTION_DOWN -> {
                    //saves the current matrix and the point the movement is measured from
                    savedMatrix.set(currentMatrix)
                    // Drag distances are measured from this point and applied to savedMatrix, not
                    // from the previous move event.
                    start.set(event.getX(), event.getY())
                    //touching with 1 finger always moves the image
                    touchMode = MOVE

                    pointerCoords = null
                }
            //the user stops touching.
                MotionEvent.ACTION_UP -> {
                    touchMode = NONE
                    pointerCoords = null
                }
            //one of several fingers leaves the screen
                MotionEvent.ACTION_POINTER_UP -> {
                    touchMode = NONE
                    pointerCoords = null
                }
            //another finger touches the screen
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //store the original spacing between the two fingers
                    olddist = spacing(event)

                    //only zoom when the fingers are more than 10 px apart
                    if (olddist > 10f) {
                        savedMatrix.set(currentMatrix)
                        //stores the mid point of the two fingers on screen
                        midPoint(mid, event)
                        touchMode = ZOOM
                    }
                    pointerCoords = FloatArray(4)
                    pointerCoords!![0] = event.getX(0)
                    pointerCoords!![1] = event.getX(1)
                    pointerCoords!![2] = event.getY(0)
                    pointerCoords!![3] = event.getY(1)

                    // Reference angle; later rotation applies the difference from this.
                    startAngle = rotation(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    //the user moves the finger along the screen
                    if (touchMode == MOVE) {
                        bgMoved = true
                        currentMatrix.set(savedMatrix)
                        // start.x 100, current x 160 and dragScale 1 give a 60 px shift on top of
                        // the saved matrix.
                        val xDistance = (event.getX() - start.x) / dragScale
                        val yDistance = (event.getY() - start.y) / dragScale
                        currentMatrix.postTranslate(xDistance, yDistance)
                    } else if (touchMode == ZOOM) {
                        val fingerDistance = spacing(event)

                        // **** ZOOM ****
                        currentMatrix.set(savedMatrix)
                        if (fingerDistance > 10f) {
                            bgResized = true

                            // Fingers 100 px apart at landing and 150 px apart now scale by 1.5
                            // around their landing mid point.
                            val scale = fingerDistance / olddist

                            currentMatrix.postScale(scale, scale, mid.x, mid.y)
                        }
                        // **** ROTATE ****
                        if (pointerCoords != null && event.pointerCount == 2 || event.pointerCount == 3) {

                            newd = rotation(event)
                            val angleChange = newd - startAngle

                            if (rotationEnabled) {
                                bgRotated = true
                                currentMatrix.postRotate(angleChange, width / 2f, height / 2f)
                            }
                        }
                    }
                }
            }

            imageMatrix = currentMatrix
            val values = FloatArray(9)
            currentMatrix.getValues(values)
            //fits the image back into the view when it got smaller than allowed
            if (!allowSmallerThanView && sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]) < minScale) {
                // setRectToRect with CENTER replaces the whole matrix, fitting the full drawable
                // inside the view and centring it, so any pan or rotation is dropped.
                val imagePart = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
                val screenPart = RectF(0f, 0f, width.toFloat(), height.toFloat())
                currentMatrix.setRectToRect(imagePart, screenPart, Matrix.ScaleToFit.CENTER)
                imageMatrix = currentMatrix

            }
            scheduleReport()
            invalidate()
        }
        // Returns true even when touchEnabled is false, so this listener consumes every event it
        // gets.
        return true // indicate event was handled
    }

    private var touchActive = false

    /**
     * currentMatrix then refers to the caller's Matrix object, so later gestures change that same instance.
     */
    fun setMatrixZoomable(matrix: Matrix) {
        this.currentMatrix = matrix
        imageMatrix = currentMatrix
    }

    /**
     * touchMode values; only MOVE and ZOOM have branches in ACTION_MOVE.
     */
    companion object {
        private val NONE = 0//For the touch modes
        private val MOVE = 1//For the touch modes
        private val ZOOM = 2//For the touch modes
    }

}

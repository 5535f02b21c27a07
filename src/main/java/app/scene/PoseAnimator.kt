/*
 * Turns each freshly built pose into a smoothed one by driving a set of spring simulations toward
 * values read from it, then writing the spring positions back with clamps. Each update runs
 * computePose, which measures the frame step from lastTime, applies a short cross-fade after an
 * activity change, tracks the press gesture and advances every spring in four substeps. State
 * carries from one call to the next through lastTime, lastPose, lastActivity and the gesture
 * fields, so times must be passed in non-decreasing order. A repeated or earlier time returns the
 * previous pose without advancing anything.
 */
package app.scene

import kotlin.math.abs

/**
 * Stateful head-follower that smooths each pose channel with springs, tracks press gestures,
 * and blends the transition channels when the activity changes.
 */
class PoseAnimator {
    private val steamSpring = SpringSimulation()
    private val upperHeightSpring = SpringSimulation()
    private val lowerHeightSpring = SpringSimulation()
    private val upperHeightDeltaSpring = SpringSimulation()
    private val lowerHeightDeltaSpring = SpringSimulation()
    private val liftSpring = SpringSimulation(1.0)
    private val pitchSpring = SpringSimulation()
    private val pitchDeltaSpring = SpringSimulation()
    private val reachSpring = SpringSimulation()
    private val reachDeltaSpring = SpringSimulation()
    private val tiltSpring = SpringSimulation()
    private val shakeSpring = SpringSimulation()
    private val tearSpring = SpringSimulation()
    private val flushSpring = SpringSimulation()
    private val sweatSpring = SpringSimulation()
    private val blushSpring = SpringSimulation()
    private val mouthSpring = SpringSimulation()
    private val liftMotionSpring = SpringSimulation()
    private val liftLagSpring = SpringSimulation()
    private val sparkleSpring = SpringSimulation()
    private val fistSpring = SpringSimulation()
    private val browSpring = SpringSimulation()
    private val headTiltSpring = SpringSimulation()
    private val eyeSpring = SpringSimulation()
    /**
     * One spring per faceChannels entry, matched by index; channelValues holds that frame's
     * targets, read from the pose before any spring steps.
     */
    private val channelSprings = Array(faceChannels.size) { SpringSimulation() }
    private val channelValues = DoubleArray(faceChannels.size)
    private val gestureSpring = SpringSimulation()
    private val gestureFlinchSpring = SpringSimulation()
    private var stillTime = 0.0
    private var settled = false
    /**
     * Previous animation.elapsed, null until the first gesture-tracked frame, so the first angle
     * delta is zero.
     */
    private var lastAngle: Double? = null
    private var gestureStartAngle = 0.0
    private var rotationAccum = 0.0
    private var swinging = false
    private var gesturing = false
    /**
     * Set when a gesture ends; applyGesture receives the seconds since then, or null if no gesture
     * has ended yet.
     */
    private var gestureEndTime: Double? = null
    /**
     * Read by applyTransition to snapshot values on an activity change, and returned again when
     * the frame step is zero.
     */
    private var lastPose: Pose? = null
    private var lastActivity: MascotState2? = null
    private var transitionStartTime: Double? = null
    /**
     * Index-aligned with transitionChannels.
     */
    private var previousChannelValues: List<Double> = emptyList()
    private var lastTime: Double? = null
    private var lastLift = 0.0
    /**
     * Either 1.0 or -1.0, the side the gesture flinch spring is pushed toward.
     */
    private var swingDirection = 1.0

    private fun computePose(
        time: Double,
        activity: MascotState2,
        tilt: TiltOffset?,
        animation: AnimationState?,
    ): Pose {
        val pose = Pose.create(time, activity)
        val last = lastTime
        // The step is clamped to 0..0.05 s: a jump from 1.0 to 1.5 gives 0.05, and a backwards
        // time gives 0.
        val dt = minOf(maxOf(time - (last ?: time), 0.0), maxStepDt)
        lastTime = time
        // On the first call lastTime is null, so dt is 0 and the unsmoothed pose is returned;
        // applyTransition has not run yet, so lastActivity stays null until the second frame.
        if (dt <= 0) return lastPose ?: pose

        // Blending runs before targets are read, so the springs chase the blended values.
        applyTransition(activity, time, pose)
        if (animation != null) {
            trackGesture(animation, dt, time)
            val gestureSubsteps = substeps
            val gestureDt = dt / gestureSubsteps
            repeat(gestureSubsteps) {
                // Gesture springs use their own substep loop; the amount spring heads to 1 while
                // gesturing, and the flinch spring heads to swingDirection only once a swing is
                // detected.
                gestureSpring.step(if (gesturing) 1.0 else 0.0, 210.0, 25.0, gestureDt)
                gestureFlinchSpring.step(
                    if (gesturing && swinging) swingDirection else 0.0,
                    170.0,
                    22.0,
                    gestureDt,
                )
            }
            val gestureAmount = minOf(maxOf(gestureSpring.position, 0.0), 1.0)
            val flinch = gestureFlinchSpring.position
            val end = gestureEndTime
            pose.applyGesture(gestureAmount, flinch, end?.let { time - it }, time % 3600)
        }
        // Stiffer steam following is chosen when tilt is supplied or the gesture spring is still
        // above 0.04.
        val activeFlag = if (tilt != null || gestureSpring.position > 0.04) 1 else 0
        // Lift going from 10 to 20 in 0.016 s gives 625, which is clamped to 420.
        val liftRate = minOf(maxOf((pose.lift - lastLift) / dt, -maxLiftRate), maxLiftRate)
        lastLift = pose.lift
        // Written before the face channels are sampled, so the pitch channel spring chases 85% of
        // tilt.y.
        if (tilt != null) pose.pitch = tilt.y * 0.85
        val steamTarget = tilt?.x ?: pose.baseSteam
        val upperTarget = tilt?.x ?: (pose.baseSteam + pose.headHeight * 0.4)
        val lowerTarget = tilt?.y ?: pose.baseHeight
        // liftRate 100 gives -0.11; liftRate -420 gives 0.462, which is clamped to 0.32.
        val bob = minOf(maxOf(-liftRate * 0.0011, -0.12), 0.32)
        // A negative pivot passes through unchanged; otherwise the bob is added and the result
        // floored at 0.
        val pivotTarget = if (pose.pivot < 0) pose.pivot else maxOf(pose.pivot + bob, 0.0)
        val liftTarget = pose.baseLift + if (tilt != null) 0.1 else 0.0
        faceChannels.forEachIndexed { index, channel -> channelValues[index] = channel.property.get(pose) }

        // With 4 substeps and dt capped at 0.05, each substep is at most 0.0125 s.
        val subDt = dt / substeps
        repeat(substeps) {
            upperHeightSpring.step(upperTarget, 420.0, 34.0, subDt)
            lowerHeightSpring.step(lowerTarget, 420.0, 34.0, subDt)
            // Each delta spring chases its primary spring's position; their difference becomes the
            // height lag below.
            upperHeightDeltaSpring.step(upperHeightSpring.position, 130.0, 11.0, subDt)
            lowerHeightDeltaSpring.step(lowerHeightSpring.position, 130.0, 11.0, subDt)
            liftSpring.step(liftTarget, 170.0, 15.0, subDt)
            // Follows the tilt input more tightly while tilting or gesturing.
            steamSpring.step(
                steamTarget,
                if (activeFlag != 0) 110.0 else 42.0,
                if (activeFlag != 0) 14.0 else 10.0,
                subDt,
            )
            pitchSpring.step(pivotTarget, 120.0, 16.0, subDt)
            pitchDeltaSpring.step(pitchSpring.position, 85.0, 12.0, subDt)
            reachSpring.step(pose.wag, 150.0, 17.0, subDt)
            reachDeltaSpring.step(reachSpring.position, 95.0, 12.0, subDt)
            // Tilt, shake and tear targets depend on steamSpring velocity, so they react to head
            // motion as well as pose values.
            tiltSpring.step(-steamSpring.velocity * 9 - 0.07 * liftRate, 85.0, 6.0, subDt)
            shakeSpring.step(pose.tailSway - steamSpring.velocity * 11 + 0.05 * liftRate, 55.0, 6.0, subDt)
            tearSpring.step(pose.lean + steamSpring.position * 3 - steamSpring.velocity * 1.4, 150.0, 16.0, subDt)
            flushSpring.step(pose.squint, 620.0, 22.0, subDt)
            sweatSpring.step(pose.beakOpen, 950.0, 40.0, subDt)
            blushSpring.step(pose.nod, 520.0, 34.0, subDt)
            mouthSpring.step(pose.tension, 700.0, 40.0, subDt)
            liftMotionSpring.step(pose.lift, 1800.0, 85.0, subDt)
            // liftLagSpring trails liftMotionSpring, which trails pose.lift, forming a two-stage
            // delay.
            liftLagSpring.step(liftMotionSpring.position, 420.0, 19.0, subDt)
            // With liftMotion at 12 the target is 0.5 at fatigue 0, and 0.125 at fatigue 1.
            sparkleSpring.step(
                minOf(liftMotionSpring.position / 24, 1.0) * (1 - pose.fatigue * 0.75),
                260.0,
                13.0,
                subDt,
            )
            fistSpring.step(liftMotionSpring.position, 420.0, 15.0, subDt)
            browSpring.step(-steamSpring.velocity * 5, 130.0, 8.0, subDt)
            headTiltSpring.step(-steamSpring.velocity * 0.6 - pose.wiggle * 0.08, 46.0, 4.5, subDt)
            eyeSpring.step(liftMotionSpring.position, 80.0, 7.0, subDt)
            for (index in channelSprings.indices) {
                val channel = faceChannels[index]
                channelSprings[index].step(channelValues[index], channel.stiffness, channel.damping, subDt)
            }
        }
        // Positions are written back only after every substep has run.
        for (index in channelSprings.indices) {
            faceChannels[index].property.set(pose, channelSprings[index].position)
        }
        // headShake is added after smoothing, so it reaches the pose unfiltered.
        pose.baseSteam = steamSpring.position + pose.headShake
        pose.headHeight = upperHeightSpring.position - steamSpring.position * 0.6
        pose.baseHeight = lowerHeightSpring.position
        // Lag is the trailing spring minus the leading one, so it is zero once both settle.
        pose.headHeightLag = upperHeightDeltaSpring.position - upperHeightSpring.position
        pose.baseHeightLag = lowerHeightDeltaSpring.position - lowerHeightSpring.position
        pose.baseLift = liftSpring.position
        // The spring position is floored at -0.3 before the bias is added.
        pose.pivot = maxOf(pitchSpring.position, -0.3) + pose.pivotBias
        pose.pivotLag = maxOf(pitchDeltaSpring.position, -0.3) + pose.pivotLagBias
        pose.lift = maxOf(liftMotionSpring.position, 0.0)
        pose.liftLag = minOf(maxOf(liftMotionSpring.position - liftLagSpring.position, 0.0), 12.0)
        pose.liftStretch = sparkleSpring.position
        // Clamped to -1.5..9.
        pose.liftBounce = minOf(maxOf((fistSpring.position - liftMotionSpring.position) * 0.7, -1.5), 9.0)
        pose.bank = minOf(maxOf(browSpring.position, -14.0), 14.0)
        pose.sway = minOf(maxOf(headTiltSpring.position, -1.2), 1.2)
        // eye minus lift motion of 11 gives 0.5; the range is -0.25..1.
        pose.droop = minOf(maxOf((eyeSpring.position - liftMotionSpring.position) / 22, -0.25), 1.0)
        pose.wag = maxOf(reachSpring.position, 0.0)
        pose.wagLag = maxOf(reachDeltaSpring.position, -0.05)
        pose.crestSway = tiltSpring.position
        pose.tailSway = shakeSpring.position
        pose.lean = tearSpring.position
        pose.squint = flushSpring.position
        pose.beakOpen = maxOf(sweatSpring.position, 0.0)
        pose.nod = blushSpring.position
        pose.tension = minOf(maxOf(mouthSpring.position, 0.0), 1.0)
        // Fast head movement forces a blink.
        pose.blink = maxOf(pose.blink, minOf(maxOf((abs(steamSpring.velocity) - 3.2) * 1.3, 0.0), 1.0))
        return pose
    }

    private fun applyTransition(
        activity: MascotState2,
        time: Double,
        pose: Pose,
    ) {
        val last = lastActivity
        val previousPose = lastPose
        // Needs a previous pose to snapshot. A change during a running fade restarts it from the
        // already blended last pose.
        if (last != null && previousPose != null && !last.isSameActivity(activity)) {
            transitionStartTime = time
            previousChannelValues = transitionChannels.map { channel -> channel.get(previousPose) }
        }
        lastActivity = activity
        val start = transitionStartTime
        if (start != null) {
            // Fraction of the 0.28 s fade; at 1 or more the fade ends and the pose keeps its own
            // values.
            val t = (time - start) / transitionDuration
            if (t >= 1) {
                transitionStartTime = null
            } else {
                // One minus smoothstep: t 0.25 gives 0.84375 and t 0.5 gives 0.5, so the old
                // values fade out smoothly.
                val s = 1 - t * t * (3 - 2 * t)
                transitionChannels.forEachIndexed { index, channel ->
                    val current = channel.get(pose)
                    channel.set(pose, current + (previousChannelValues[index] - current) * s)
                }
            }
        }
    }

    private fun trackGesture(
        animation: AnimationState,
        dt: Double,
        time: Double,
    ) {
        val previous = lastAngle
        // Change in animation.elapsed since the last tracked frame, zero on the first.
        val angleDelta = animation.elapsed - (previous ?: animation.elapsed)
        lastAngle = animation.elapsed
        // Any speed above 0.08 per second resets the still timer.
        stillTime = if (abs(angleDelta) / dt > stillSpeed) 0.0 else stillTime + dt
        // settled latches once a swing has been still for more than 0.1 s. It clears when
        // isBlinking drops or isTalking is set, which allows a new gesture.
        if (!animation.isBlinking || animation.isTalking) {
            settled = false
        } else if (swinging && stillTime > latchTime) {
            settled = true
        }
        val nowGesturing = animation.isBlinking && !settled

        if (nowGesturing && !gesturing) {
            // The gesture is measured from the previous frame's elapsed value.
            gestureStartAngle = animation.elapsed - angleDelta
            swinging = false
            rotationAccum = 0.0
            stillTime = 0.0
        }
        // The end time is recorded only on the frame where gesturing stops.
        if (gesturing && !nowGesturing) gestureEndTime = time
        gesturing = nowGesturing

        if (!nowGesturing) return
        if (!swinging) {
            val swing = animation.elapsed - gestureStartAngle
            // A swing needs more than 0.012 of movement from the start; its sign fixes the
            // direction.
            if (abs(swing) > stillThreshold) {
                swingDirection = if (swing > 0) 1.0 else -1.0
                swinging = true
            }
        } else if (swingDirection * angleDelta < 0) {
            rotationAccum += abs(angleDelta)
            if (rotationAccum > swingLimit) {
                swingDirection = -swingDirection
                rotationAccum = 0.0
            }
        } else if (angleDelta != 0.0) {
            rotationAccum = 0.0
        }
    }

    fun update(
        time: Double,
        activity: MascotState2,
        tilt: TiltOffset? = null,
        animation: AnimationState? = null,
    ): Pose {
        // The returned pose is stored so the next frame can snapshot it or reuse it.
        val pose = computePose(time, activity, tilt, animation)
        lastPose = pose
        return pose
    }

    private companion object {
        const val defaultCount = 8

        /**
         * Seconds taken by the cross-fade after an activity change.
         */
        private const val transitionDuration = 0.28

        /**
         * Each entry gives the pose property a channel spring reads and writes, plus that spring's
         * stiffness and damping.
         */
        val faceChannels = listOf(
            PathSample(Pose::browTilt, 260.0, 22.0),
            PathSample(Pose::browDrop, 260.0, 24.0),
            PathSample(Pose::eyeWide, 320.0, 17.0),
            PathSample(Pose::eyeSmile, 340.0, 26.0),
            PathSample(Pose::heartEyes, 240.0, 15.0),
            PathSample(Pose::tearFill, 60.0, 12.0),
            PathSample(Pose::tears, 90.0, 16.0),
            PathSample(Pose::tearArc, 120.0, 18.0),
            PathSample(Pose::mouthCurve, 260.0, 24.0),
            PathSample(Pose::mouthSkew, 420.0, 30.0),
            PathSample(Pose::flush, 34.0, 9.0),
            PathSample(Pose::blush, 80.0, 14.0),
            PathSample(Pose::crestLift, 150.0, 9.0),
            PathSample(Pose::reachLeft, 115.0, 15.0),
            PathSample(Pose::reachRight, 115.0, 15.0),
            PathSample(Pose::reachHeight, 110.0, 17.0),
            PathSample(Pose::fist, 130.0, 15.0),
            PathSample(Pose::faceShift, 150.0, 17.0),
            PathSample(Pose::pitch, 120.0, 15.0),
            PathSample(Pose::sweat, 90.0, 16.0),
            PathSample(Pose::steam, 70.0, 14.0),
            PathSample(Pose::hearts, 70.0, 14.0),
            PathSample(Pose::zzz, 70.0, 14.0),
            PathSample(Pose::sparkles, 90.0, 16.0),
        )

        /**
         * Properties cross-faded from the last pose when the activity changes; order must match
         * previousChannelValues.
         */
        val transitionChannels = listOf(
            Pose::blink,
            Pose::wink,
            Pose::browLift,
            Pose::headTilt,
            Pose::headBob,
            Pose::shake,
            Pose::twist,
            Pose::wiggle,
            Pose::headShake,
            Pose::drift,
            Pose::leftLift,
            Pose::tailFlick,
            Pose::lift,
            Pose::beakOpen,
        )
        private const val substeps = 4
        /**
         * Largest frame step, in seconds, used for one update.
         */
        private const val maxStepDt = 1.0 / 20.0
        private const val maxLiftRate = 420.0
        /**
         * Movement from the gesture start, in elapsed units, that counts as a swing.
         */
        private const val stillThreshold = 0.012
        /**
         * Counter-motion needed to reverse swingDirection.
         */
        private const val swingLimit = 0.12
        /**
         * Speed, in elapsed units per second, below which the gesture counts as still.
         */
        private const val stillSpeed = 0.08
        /**
         * Seconds of stillness during a swing before the gesture settles.
         */
        private const val latchTime = 0.1
    }
}

/**
 * Two Petted states count as the same activity when their since values match, even if other fields
 * differ; every other state uses equals.
 */
private fun MascotState2.isSameActivity(other: MascotState2): Boolean {
    val old = this
    val new = other
    if (old is MascotState2.Petted && new is MascotState2.Petted) return old.since == new.since
    return old == new
}

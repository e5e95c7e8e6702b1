/*
 * Adds per-train randomness to a passenger train. It picks a carriage color once by weight, flips
 * a coin for doorways, and sets an hour-based passenger density. randomise reads stageModel, so it
 * needs the train's stage model to be available.
 */
package yo.lib.gl.town.train

import app.log.Logger
import core.math.random.WeightedRandom

import yo.lib.gl.stage.landscape.LandscapeView

class PassengerTrain(landscapeView: LandscapeView) : Train(landscapeView, "passenger") {


    var passengerDensity: Float = 0.0F
        private set
    /**
     * The weights 0.1, 0.3 and 0.6 sum to 1, so the last color is picked about six times in ten.
     */
    private val carriageColorRandomiser = WeightedRandom(
        arrayOf<Pair<Float, Int>>(
            Pair(0.1f, 8139057),
            Pair(0.3f, 3692149),
            Pair(0.6f, 5339200)
        )
    )
    var carriageColor = -1

    val haveDoorways: Boolean = (Math.random() < 0.5)

    init {
        Logger.log("testColorIndex=" + (testColorIndex % TEST_COLORS.size))
        testColorIndex++
    }

    fun randomise() {
        // -1 means no color has been chosen yet, so later calls keep the first pick.
        if (this.carriageColor == -1) {
            this.carriageColor = this.carriageColorRandomiser.next()
        }

        val moment = stageModel.moment
        val hour = moment.localRealHour
        this.passengerDensity = PassengerFactory.densityInterpolator.get(hour) as Float
        // Low densities may double or jump to 1, and high ones may halve or drop to 0.1. The two
        // rolls are independent, and the second one wins when both fire. For example, 0.4 doubled
        // gives 0.8.
        if (passengerDensity < 0.5) {
            if (Math.random() < 0.2) {
                passengerDensity *= 2
            }

            if (Math.random() < 0.1) {
                passengerDensity = 1F
            }
        } else {
            if (Math.random() < 0.2) {
                passengerDensity /= 2
            }

            if (Math.random() < 0.1) {
                passengerDensity = 0.1F
            }
        }

        passengerDensity = 1F.coerceAtMost(passengerDensity)
    }

    companion object {
        var testColorIndex = 0
    }
}

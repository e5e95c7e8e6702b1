/*
 * Loads the shared street actor sprite sheet and the dragonBones armature factories for people and
 * animals as two child tasks, then links them when both succeed. doInit creates and adds both
 * children and keeps them in fields. doFinish, after a successful run, sets the sheet's texture
 * filtering and attaches the sprite tree to the armature collection. The getters read those
 * fields, so they can be called only after doInit, and their results are ready only after success.
 */
package yo.lib.gl.town.street

import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.gl.dragonBones.ArmatureFactoryCollectionLoadTask
import rs.lib.gl.sprite.SpriteTree
import rs.lib.gl.sprite.SpriteTreeLoadTask
import rs.lib.gl.sprite.SpriteTreeProvider
import app.log.Logger
import rs.lib.mp.task.AsyncTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

import yo.lib.gl.stage.YoStage

class ClassicTownActorsPreloadTask(private val myYoStage: YoStage) : AsyncTask() {
    private lateinit var mySpriteTreeLoadTask: SpriteTreeProvider
    private lateinit var myArmatureFactoryCollectionLoadTask: ArmatureFactoryCollectionLoadTask

    fun getArmatureFactoryCollection(): ArmatureFactoryCollection {
        return this.myArmatureFactoryCollectionLoadTask.result
    }

    fun getSpriteTree(): SpriteTree {
        return this.mySpriteTreeLoadTask.spriteTree
    }

    override fun doFinish(event: TaskEvent) {
        super.doFinish(event)
        // The filtering and linking work runs only when the whole task succeeded.
        if (!this.isSuccess()) {
            return
        }
        val tree = this.mySpriteTreeLoadTask.spriteTree
        tree.getTexture().setFiltering(1)
        this.getArmatureFactoryCollection().attachSpriteTree(tree)
    }

    override fun doInit() {
        val spriteTreeLoadTask = SpriteTreeLoadTask(this.myYoStage.getRenderer(), "landscape/share/actors", true)
        this.add(spriteTreeLoadTask)
        this.mySpriteTreeLoadTask = spriteTreeLoadTask
        val stageModel = this.myYoStage.getStageModel()
        val manPath = "${stageModel.clipDir}/stage/man"
        val armatureFactoryCollectionLoadTask = ArmatureFactoryCollectionLoadTask(manPath)
        // Each add call groups armature names under one scale factor. People are listed by bare
        // name under manPath, while animals are given by full path under animalsPath. The dog
        // shares the people's factor and the cat has its own.
        armatureFactoryCollectionLoadTask.add(arrayOf("gentleman", "woman", "boy", "girl"), 0.37333333f)
        val animalsPath = "${stageModel.clipDir}/stage/animals"
        armatureFactoryCollectionLoadTask.add(arrayOf("$animalsPath/cat"), 0.53333336f)
        armatureFactoryCollectionLoadTask.add(arrayOf("$animalsPath/dog"), 0.37333333f)
        this.add(armatureFactoryCollectionLoadTask)
        armatureFactoryCollectionLoadTask.onFinishCallback = object : Task.Callback {
            override fun onFinish(event: TaskEvent) {
                val task = event.task as ArmatureFactoryCollectionLoadTask
                // A finished, not cancelled load without a result is a failure
                if (!task.isCancelled && task.result == null) {
                    Logger.error(IllegalStateException("Americana actors load failed"))
                    return
                }
                // On success or cancellation the loader is detached from this task. Its field
                // stays set, so getArmatureFactoryCollection can still read the result afterwards.
                this@ClassicTownActorsPreloadTask.removeChild(myArmatureFactoryCollectionLoadTask)
            }
        }
        this.myArmatureFactoryCollectionLoadTask = armatureFactoryCollectionLoadTask
    }
}

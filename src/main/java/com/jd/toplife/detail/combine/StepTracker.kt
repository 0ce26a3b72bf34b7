/*
 * Keeps the state of a step-by-step selection flow: an ordered list of steps, the index of the
 * step on screen, the selection held by each step, and a map of sku stock flags. Navigation moves
 * stepIndex within the list. Reads and writes of the selection go through getCurrentStep, so they
 * act on whichever step the index points at. Multi-type steps feed joinSelectedValues and
 * allSelectedInStock, and both skip single-type steps.
 */
package com.jd.toplife.detail.combine

import com.jd.toplife.detail.bean.CombineStepVO

import java.util.HashMap

class StepTracker {

  companion object {

    /**
     * Step type codes compared against CombineStepVO.type; the public getters below let other
     * classes such as UnitAdapter compare against them.
     */
    private const val SINGLE_TYPE      = 0
    private var       MULTI_TYPE       = 1

    val singleType: Int
      get() = SINGLE_TYPE

    val multiType: Int
      get() = MULTI_TYPE
  }

  private var selectedValue: String?            = null
  private var topicId      : String?            = null
  private var sku          : String?            = null
  private var stepIndex    : Int                = 0
  /**
   * Live list handed out by getSteps; edits made through it change what getCurrentStep and
   * navigation see.
   */
  private val steps        : MutableList<CombineStepVO>  = mutableListOf()
  /**
   * Stock flags keyed by sku; a later write for the same sku overwrites the earlier one.
   */
  private val skuStatus    : HashMap<String, Boolean> = HashMap()


  fun getSelectedValue ():String?{
    return selectedValue
  }

  fun setSelectedValue (idv:String?){
    this.selectedValue = idv
  }

  fun getTopicId ():String?{
    return topicId
  }

  fun setTopicId (tid:String?){
    this.topicId = tid
  }

  fun getSku ():String?{
    return sku
  }

  fun setSku (p:String?){
    this.sku = p
  }

  fun getStepIndex(): Int {
    return stepIndex
  }

  fun getSteps(): MutableList<CombineStepVO> {
    return steps
  }

  // true when any of the selected value, topic id or sku is missing
  fun hasSelection(): Boolean {
    return selectedValue.isNullOrBlank() || topicId.isNullOrBlank() || sku.isNullOrBlank()
  }

  /**
   * The new step is returned but not added to steps.
   */
  fun createStep(stepName: String): CombineStepVO {
    return CombineStepVO(null, stepName, null, selectedValue, true, SINGLE_TYPE)
  }

  /**
   * Null when steps is empty or stepIndex has run past the end.
   */
  fun getCurrentStep(): CombineStepVO? {
    if (stepIndex < steps.size) {
      return steps[stepIndex]
    }
    return null
  }

  fun isCurrentSingle(): Boolean {
    val step = getCurrentStep()
    return step?.type == SINGLE_TYPE
  }

  /**
   * The current step's selection is copied into selectedValue before the clearing loop, because
   * the current step may itself be multi-type and would lose it.
   */
  fun resetMultiSelections() {
    val step = getCurrentStep()
    selectedValue = step?.selected
    steps.iterator().forEach {
      if (it.type == MULTI_TYPE) {
        it.selected = null
      }
    }
  }

  fun moveToPrevious() {
    if (stepIndex - 1 >= 0 && stepIndex - 1 < steps.size) {
      stepIndex--
    }
  }

  /**
   * The index stays within 0..size-1; with an empty list it stays at 0.
   */
  fun moveToNext() {
    if (stepIndex + 1 < steps.size) {
      stepIndex++
    }
  }

  fun getCurrentSelected(): String? {
    val step = getCurrentStep()
    return step?.selected
  }

  fun setCurrentSelected(selected: String?) {
    val step = getCurrentStep()
    step?.selected = selected
  }

  /**
   * Example: multi steps selecting "a", a blank value and "b", plus a single step selecting "x",
   * give "a,b".
   */
  fun joinSelectedValues(): String {
    val sb = StringBuffer()
    steps.iterator().forEach {
      if (it.type == MULTI_TYPE && !it.selected.isNullOrBlank()) {
        if (sb.isNotEmpty()) {
          sb.append(",")
        }
        sb.append(it.selected)
      }
    }
    return sb.toString()
  }

  fun hasNext() = stepIndex < steps.size - 1

  fun hasPrevious() = stepIndex > 0

  fun setSkuStatus(sku: String, state: Boolean) {
    skuStatus.put(sku, state)
  }

  /**
   * An unknown sku reads as out of stock here, the opposite of how allSelectedInStock treats it.
   */
  fun isSkuInStock(sku: String) = skuStatus[sku] ?: false

  // a sku without a known status does not count as out of stock
  fun allSelectedInStock(): Boolean {
    steps.iterator().forEach {
      val selected = it.selected
      if (it.type == MULTI_TYPE && !selected.isNullOrBlank() && (skuStatus[selected] == false)) {
        return false
      }
    }
    return true
  }
}

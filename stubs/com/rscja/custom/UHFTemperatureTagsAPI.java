/* Stand-in for the terminal's UART UHF reader SDK (a device no registry serves); see README. */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;

public class UHFTemperatureTagsAPI {
    public interface IUHFInventoryTempCallback {
        void callback(TempertureInfo info);
    }

    public enum TagState {
        BATTERY_VOLTAGE_HIGH, LIGHT_INTENSITY_HIGH, TEMPERATURE_PROCESS_INTERRUPTED, MEASURING_TEMPERATURE
    }

    public static class MultipleTemperatureInfo {
        private int currentNumber;
        private int total;
        private float[] temperture;

        public int getCurrentNumber() {
            return currentNumber;
        }

        public void setCurrentNumber(int currentNumber) {
            this.currentNumber = currentNumber;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public float[] getTemperture() {
            return temperture;
        }

        public void setTemperture(float[] temperture) {
            this.temperture = temperture;
        }
    }

    public static class TempertureInfo {
        private UHFTAGInfo uhftagInfo;
        private boolean tempValid;
        private float temperature;
        private int tempCount;

        public UHFTAGInfo getUhftagInfo() {
            return uhftagInfo;
        }

        public void setUhftagInfo(UHFTAGInfo uhftagInfo) {
            this.uhftagInfo = uhftagInfo;
        }

        public boolean isTempValid() {
            return tempValid;
        }

        public void setTempValid(boolean tempValid) {
            this.tempValid = tempValid;
        }

        public float getTemperature() {
            return temperature;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public int getTempCount() {
            return tempCount;
        }

        public void setTempCount(int tempCount) {
            this.tempCount = tempCount;
        }
    }
}

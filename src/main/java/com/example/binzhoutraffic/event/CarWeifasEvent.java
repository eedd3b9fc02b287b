/*
 * Event object carrying an array of CarWeifaResponseModel; the constructor and setter store the
 * given array reference itself, so sender and receivers share one array.
 */
package com.example.binzhoutraffic.event;

import com.example.binzhoutraffic.model.CarWeifaResponseModel;

//车辆违法详情
public class CarWeifasEvent {
	private CarWeifaResponseModel[] carWeifas;

	public CarWeifasEvent(CarWeifaResponseModel[] carWeifas) {
		this.carWeifas = carWeifas;
	}

	public CarWeifaResponseModel[] getCarWeifas() {
		return carWeifas;
	}

	public void setCarWeifas(CarWeifaResponseModel[] carWeifas) {
		this.carWeifas = carWeifas;
	}

}

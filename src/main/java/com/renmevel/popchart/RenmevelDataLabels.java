package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.graph.DataLabels;
import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.DataLabelPositionEnum;

/**
 * This enumeration is used in conjuntion with an renmevel designedr property whose
 * purpose is to determine the way which POPChart should display datalabels. The
 * enum will be used to set values in the renmevel designer display window for
 * template designers to pick from and then set a DataLabels object(from popchart).
 * 
 */
public enum RenmevelDataLabels {

	//enum values
	SHOWNEVER("Never", 1, constructDataLabels("Never")), SHOWALWAYS("Always", 2,
			constructDataLabels("Always")), SHOWONROLLOVER("Roll Over", 3,
			constructDataLabels("Roll Over"));

	//individual field for each enum value
	private String name;
	/**
	 * Ids 1 to 3 are looked up by getById, so they must stay distinct.
	 */
	private int id;
	/**
	 * Built once per constant when the enum loads, so every caller shares the same DataLabels
	 * instance.
	 */
	private DataLabels dataLabels;

	/**
	 * 
	 * @param name name to display on templatedesigner property display screen.
	 * @param id id used to compare values to determine actions that will need
	 *            to be taken.
	 * @param labels popchart object defining how the datalabels should be
	 *            displayed.
	 */
	private RenmevelDataLabels(String name, int id, DataLabels labels) {
		this.name = name;
		this.id = id;
		this.dataLabels = labels;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are shared across the program, so a setter changes the value seen everywhere.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public static RenmevelDataLabels getById(int id) {
		RenmevelDataLabels[] all = RenmevelDataLabels.values();
		for (RenmevelDataLabels label : all) {
			if (label.getId() == id) {
				return label;
			}
		}
		// An unknown id falls back to SHOWALWAYS rather than null.
		return RenmevelDataLabels.SHOWALWAYS;
	}

	/**
	 * 
	 * @param display the display string used to to relate template designer
	 *            defined property values to determine the type of data labels
	 *            to construct.
	 * @return DataLabels object instance with invoked setter methods.
	 */
	private static DataLabels constructDataLabels(String display) {
		// The display string must match the constant names exactly; any other string leaves
		// visibility unset.
		DataLabels dataLabels = new DataLabels();
		if ("Always".equals(display)) {//Create instance that will always show
			// data point labels
			dataLabels.setVisible(BooleanEnum.TRUE);
			dataLabels.setShowOnRollover(BooleanEnum.FALSE);
		} else if ("Never".equals(display)) {//Create instance that will never
			// show data point labels
			dataLabels.setVisible(BooleanEnum.FALSE);
		} else if ("Roll Over".equals(display)) {//Create instance that will
			// only display data labels on
			// roll
			// over events
			dataLabels.setVisible(BooleanEnum.TRUE);
			dataLabels.setShowOnRollover(BooleanEnum.TRUE);
		}
		// Every variant, including "Never", gets the outside position.
		dataLabels.setPosition(DataLabelPositionEnum.OUTSIDE);
		return dataLabels;
	}

	public DataLabels getDataLabels() {
		return this.dataLabels;
	}
}

package com.dalmevia.pixelmall;

import com.velvovan.prettytemplate.PrettyFacilityUserGenerator;

public class FruitPrettyFacilityUserGenerator extends PrettyFacilityUserGenerator {
	
	public boolean canGenerateFacilityUser(float stageTime , float currentScore , int currentUserCount , boolean isFull){
		boolean ret = false;
		
		//Check if the max user count of the facility is reached
		if (!isFull && (this.getMaxFacilityUserCount() <= 0 || currentUserCount < this.getMaxFacilityUserCount()))
		{
			//Get the spawn interval within affecting by the score
			float spawnInterval = this.getSpawnInterval() + ((500.0f - currentScore) / this.getAffectByScore());
			
			//If the spawn interval is smaller than the min spawn interval, do not deduct further, use the min spawn interval instead
			if (spawnInterval < this.getMinSpawnInterval())
			{
				// Strictly greater, so a user is never spawned exactly at the interval boundary.
				if (stageTime - this.getSpawnTimer() > this.getMinSpawnInterval())
				{
					ret = true;
				}
				else
				{
					ret = false;
				}
			}//end if spawnInterval < minSpawnInterval
			else
			{
				if (stageTime - this.getSpawnTimer() > spawnInterval)
				{
					ret = true;
				}
				else
				{
					ret = false;
				}
			}
		}//end if Only generate user when the current user < max user number
		
		return ret;
	}
	
}

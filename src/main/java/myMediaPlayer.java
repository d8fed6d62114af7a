/*
 * Loads a sound resource found next to this class and plays it on request. If loading throws, the
 * clip stays null and both start and stop do nothing.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

public class myMediaPlayer
{
	AudioClip myClip;
	URL clipUrl;

	myMediaPlayer(String clipName)
	{
		myClip = null;
		clipUrl = null;
	    try
	    {
	    	clipUrl = myMediaPlayer.class.getResource(clipName);
	    	myClip = Applet.newAudioClip(clipUrl);
	    }catch(Exception e)
	    {
	    	clipUrl = null;
	    	myClip = null;
	    	System.out.println("Exception:["+"\n"+e+"\n"+"]");
	    }
	}
	public void stop()
	{
		if(myClip != null)
		{			
			myClip.stop();
			System.out.println("myMediaPlayer:Stopped.");
		}
	}
	public void start()
	{
		// Stopping first, and then calling play, which restarts the clip from its beginning, keeps
		// the clip from overlapping itself.
		stop();
			
		if(myClip != null)
		{
			myClip.play();
			System.out.println("myMediaPlayer:Started.");
		}
	}
}

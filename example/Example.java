/*
 * Runs three round trips: reads single-quoted JSON into a Point and prints it as JSON again, turns
 * a one-entry MapX into bytes and back, and registers Point in a new bean factory.
 */
import com.melnotix.jackson.Jackson;
import com.melnotix.serialize.KryoHelper;
import com.melnotix.serialize.objects.MapX;
import com.melnotix.spring.SpringRegistry;
import java.util.Map;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class Example {
  public static class Point {
    public int x;
    public int y;
  }

  public static void main(String[] args) {
    Point point = Jackson.json2Object("{'x':1,'y':2}", Point.class);
    System.out.println(Jackson.object2Json(point));

    MapX map = MapX.of(Map.of("answer", 42));
    System.out.println(KryoHelper.deserialize(KryoHelper.serialize(map), MapX.class));

    DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
    SpringRegistry.registry(factory, Point.class);
    // The bean name is the class's full name, so getBean by that name finds the registration made
    // on the line above.
    System.out.println(factory.getBean(Point.class.getName()).getClass().getName());
  }
}

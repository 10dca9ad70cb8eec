/*
 * Carries a search answer as a tree of Parcelable beans so it can travel in a Bundle. The top bean
 * writes code, codemsg and then result through writeParcelable. ResultBean writes its users list
 * and then its contents list with writeTypedList, and each UsersBean or ContentsBean writes its
 * own fields. Reading mirrors every step through the nested CREATOR fields or a class loader, so
 * each writeToParcel and its Parcel constructor must change together.
 */
package com.solvifen.alaya.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of /search, handed to the result tabs in a Bundle.
 */
public class SearchResultBean implements Parcelable {
    /**
     * code and codemsg are written before result, so the constructor must read them first.
     */
    private int code;
    private String codemsg;
    private ResultBean result;

    /**
     * Lets an instance be built empty and filled through setters, apart from the Parcel
     * constructor.
     */
    public SearchResultBean() {
    }

    /**
     * Rebuilds from a Parcel in write order: code, then codemsg, then the nested result.
     */
    protected SearchResultBean(Parcel in) {
        code = in.readInt();
        codemsg = in.readString();
        // Passes ResultBean's own class loader so the nested type can be resolved; a result
        // written as null reads back as null.
        result = in.readParcelable(ResultBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(codemsg);
        // writeParcelable records the class name before the fields, so a null result is allowed
        // and the reader can find ResultBean again.
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Bundle look this field up by name; renaming it or making it non-static breaks
     * unparcelling.
     */
    public static final Creator<SearchResultBean> CREATOR = new Creator<SearchResultBean>() {
        @Override
        public SearchResultBean createFromParcel(Parcel in) {
            return new SearchResultBean(in);
        }

        @Override
        public SearchResultBean[] newArray(int size) {
            return new SearchResultBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodemsg() {
        return codemsg;
    }

    public void setCodemsg(String codemsg) {
        this.codemsg = codemsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Holds the two lists found by a search, users and contents; either may be null.
     */
    public static class ResultBean implements Parcelable {
        private List<UsersBean> users;
        private List<ContentsBean> contents;

        public ResultBean() {
        }

        /**
         * Reads users before contents to match writeToParcel; createTypedArrayList returns null
         * when a null list was written, so a missing list stays missing after the round trip.
         */
        protected ResultBean(Parcel in) {
            users = in.createTypedArrayList(UsersBean.CREATOR);
            contents = in.createTypedArrayList(ContentsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the size and then each element through its own writeToParcel
            // without class names, which is why the reader must name UsersBean.CREATOR and
            // ContentsBean.CREATOR; a null list is written as a size of -1.
            dest.writeTypedList(users);
            dest.writeTypedList(contents);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readParcelable in the outer constructor to rebuild the result object.
         */
        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        public List<UsersBean> getUsers() {
            return users;
        }

        public void setUsers(List<UsersBean> users) {
            this.users = users;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        /**
         * One work found by the search, parcelled field by field with no class name.
         */
        public static class ContentsBean implements Parcelable {
            private String _id;
            private String title;
            private String photo;
            private String attach;
            /**
             * Both counts default to 0 when not set, so a missing count looks like a real zero.
             */
            private int comments_len;
            private int play_len;
            private boolean stereo;

            public ContentsBean() {
            }

            /**
             * The four strings come first, then the two ints, then the stereo byte, in the order
             * writeToParcel writes them.
             */
            protected ContentsBean(Parcel in) {
                _id = in.readString();
                title = in.readString();
                photo = in.readString();
                attach = in.readString();
                comments_len = in.readInt();
                play_len = in.readInt();
                // writeToParcel writes only 1 or 0; any nonzero byte reads as true.
                stereo = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(_id);
                dest.writeString(title);
                dest.writeString(photo);
                dest.writeString(attach);
                dest.writeInt(comments_len);
                dest.writeInt(play_len);
                dest.writeByte((byte) (stereo ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * ResultBean's createTypedArrayList calls this for each entry of contents.
             */
            public static final Creator<ContentsBean> CREATOR = new Creator<ContentsBean>() {
                @Override
                public ContentsBean createFromParcel(Parcel in) {
                    return new ContentsBean(in);
                }

                @Override
                public ContentsBean[] newArray(int size) {
                    return new ContentsBean[size];
                }
            };

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getAttach() {
                return attach;
            }

            public void setAttach(String attach) {
                this.attach = attach;
            }

            public int getComments_len() {
                return comments_len;
            }

            public void setComments_len(int comments_len) {
                this.comments_len = comments_len;
            }

            public int getPlay_len() {
                return play_len;
            }

            public void setPlay_len(int play_len) {
                this.play_len = play_len;
            }

            public boolean isStereo() {
                return stereo;
            }

            public void setStereo(boolean stereo) {
                this.stereo = stereo;
            }
        }

        /**
         * One user found by the search: _id, nickname, desc and photo, all strings.
         */
        public static class UsersBean implements Parcelable {
            private String _id;
            private String nickname;
            private String desc;
            private String photo;

            public UsersBean() {
            }

            /**
             * Reads the four strings in the order writeToParcel writes them; a field written as
             * null reads back as null.
             */
            protected UsersBean(Parcel in) {
                _id = in.readString();
                nickname = in.readString();
                desc = in.readString();
                photo = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(_id);
                dest.writeString(nickname);
                dest.writeString(desc);
                dest.writeString(photo);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * ResultBean's createTypedArrayList calls this for each entry of users.
             */
            public static final Creator<UsersBean> CREATOR = new Creator<UsersBean>() {
                @Override
                public UsersBean createFromParcel(Parcel in) {
                    return new UsersBean(in);
                }

                @Override
                public UsersBean[] newArray(int size) {
                    return new UsersBean[size];
                }
            };

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }
        }
    }
}
